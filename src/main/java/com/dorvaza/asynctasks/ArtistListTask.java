/*
 * Builds an Artist from each JSON item, requiring id, name, image and thumb; any missing field
 * throws, so the whole request reports failure.
 */
package com.dorvaza.asynctasks;

import com.dorvaza.interfaces.ListCallback;
import com.dorvaza.item.Artist;

import org.json.JSONObject;

public class ArtistListTask extends ListTask<Artist> {

    public ArtistListTask(ListCallback<Artist> callback, String params) {
        super(callback, params);
    }

    @Override
    protected Artist parse(JSONObject item) throws Exception {
        return new Artist(item.getString("id"), item.getString("name"), item.getString("image"), item.getString("thumb"));
    }
}
