/*
 * A ListScreen of songs in a vertical linear list with the no-song message. Each loaded list gets
 * a SongAdapter whose row tap hands that same list, the tapped position, sourceKey and the online
 * flag to PlayerService.play, so the player queues the whole list and starts at the tapped song.
 */
package com.dorvaza.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.SongAdapter;
import com.dorvaza.interfaces.ListItemListener;
import com.dorvaza.item.Song;
import com.dorvaza.onlinemp3.PlayerService;
import com.marsbhojpuri.bhojpurionlinesong.R;

import java.util.ArrayList;

/**
 * A list of songs whose tapped one plays, queued under sourceKey.
 */
public class SongListScreen extends ListScreen<Song> {

    private final View rootView;
    private final String sourceKey;
    private final boolean isOnline;

    public SongListScreen(View rootView, String sourceKey, boolean isOnline) {
        // The layout manager and message are built from rootView's context before the fields are
        // set, since super must run first.
        super(rootView, new LinearLayoutManager(rootView.getContext()), rootView.getContext().getString(R.string.err_no_song_found));
        this.rootView = rootView;
        this.sourceKey = sourceKey;
        this.isOnline = isOnline;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(final ArrayList<Song> songs) {
        // The adapter gets the list object that a tap later hands to the player, and the string
        // "online" or "offline" chosen from isOnline.
        return new SongAdapter(rootView.getContext(), songs, new ListItemListener() {
            @Override
            public void onClick(int position) {
                // The player receives the full list, not just the tapped song, along with its
                // index in it.
                PlayerService.play(rootView.getContext(), songs, position, sourceKey, isOnline);
            }

            @Override
            public void onUpdate() {
            }
        }, isOnline ? "online" : "offline");
    }
}
