/*
 * Fills its parent's song screen from the database instead of the network. loadSongs replaces the
 * toolbar title set in onCreate with the playlist name and hands the stored songs to onEnd as a
 * success.
 */
package com.dorvaza.onlinemp3;

import android.view.View;

import com.dorvaza.item.Playlist;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.SongListScreen;

/**
 * The songs of the offline playlist that comes as the extra "item".
 */
public class SongByOFFPlaylistActivity extends SongByCatActivity {

    @Override
    protected void loadSongs(View rootView) {
        Playlist playlist = (Playlist) getIntent().getSerializableExtra("item");
        getSupportActionBar().setTitle(playlist.getName());
        new SongListScreen(rootView, "playlist" + playlist.getId(), false)
                .onEnd("1", "1", "", new DBHelper(this).loadPlaylistSongs(playlist.getId()));
    }
}
