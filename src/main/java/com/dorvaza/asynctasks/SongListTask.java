package com.dorvaza.asynctasks;

import com.dorvaza.interfaces.ListCallback;
import com.dorvaza.item.Song;

import org.json.JSONObject;

/**
 * Each item needs "id", "title", "artist" and "url"; one missing key fails the whole load.
 */
public class SongListTask extends ListTask<Song> {

    public SongListTask(ListCallback<Song> callback, String params) {
        super(callback, params);
    }

    @Override
    protected Song parse(JSONObject item) throws Exception {
        return new Song(item.getString("id"), item.getString("title"), item.getString("artist"), item.getString("url"));
    }
}
