/*
 * Fills its parent's song screen from the device's MediaStore rather than the network, passing the
 * artist's songs to onEnd as a success under the key "artist" plus the id.
 */
package com.dorvaza.onlinemp3;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.dorvaza.item.Song;
import com.dorvaza.utils.SongListScreen;

import java.util.ArrayList;

/**
 * The device songs of the artist whose id and name come as extras.
 */
public class SongByOfflineActivity extends SongByCatActivity {

    @Override
    protected void loadSongs(View rootView) {
        String id = getIntent().getStringExtra("id");
        ArrayList<Song> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.ARTIST_ID + " = ?", new String[]{id}, null);
        while (cursor != null && cursor.moveToNext()) {
            // Columns come back in projection order, so DATA, the file path, becomes the song's
            // url.
            songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        // A null cursor from the query simply leaves the list empty.
        if (cursor != null) cursor.close();
        new SongListScreen(rootView, "artist" + id, false).onEnd("1", "1", "", songs);
    }
}
