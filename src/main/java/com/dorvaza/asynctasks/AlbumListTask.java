/*
 * Turns each JSON item of an album reply into an Album; a missing id or name throws and fails the
 * whole request.
 */
package com.dorvaza.asynctasks;

import com.dorvaza.interfaces.ListCallback;
import com.dorvaza.item.Album;

import org.json.JSONObject;

public class AlbumListTask extends ListTask<Album> {

    public AlbumListTask(ListCallback<Album> callback, String params) {
        super(callback, params);
    }

    @Override
    protected Album parse(JSONObject item) throws Exception {
        return new Album(item.getString("id"), item.getString("name"));
    }
}
