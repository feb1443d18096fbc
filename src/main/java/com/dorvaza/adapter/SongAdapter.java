/*
 * Song rows that add an artist line, a now-playing marker and, on "offline" screens, an
 * add-to-playlist button to the base title cell. The marker reads the shared play queue in
 * AppConstants, so a row only updates when it is rebound. A tap hands the position to the listener
 * and then rebinds every row. Filtering matches titles, because getName returns the title.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.ListItemListener;
import com.dorvaza.item.Playlist;
import com.dorvaza.item.Song;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.DBHelper;
import com.marsbhojpuri.bhojpurionlinesong.R;

import java.util.ArrayList;

/**
 * Song rows of title and artist, the one now playing marked; "offline" rows can be added to a
 * playlist.
 */
public class SongAdapter extends ItemAdapter<Song> {

    private final ListItemListener listener;
    private final String type;

    public SongAdapter(Context context, ArrayList<Song> songs, ListItemListener listener, String type) {
        super(context, songs);
        this.listener = listener;
        this.type = type;
    }

    @Override
    String getName(Song item) {
        return item.getTitle();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.layout_song_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final Song song = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_artist)).setText(song.getArtist());
        // Compares urls with the queue song at playPosition; the bounds check covers an empty
        // queue, where index 0 would throw.
        boolean playing = AppConstants.playPosition < AppConstants.playQueue.size()
                && AppConstants.playQueue.get(AppConstants.playPosition).getUrl().equals(song.getUrl());
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether they are
        // playing or not.
        holder.itemView.findViewById(R.id.iv_playing).setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(position);
                // Rebinds all rows after the listener has run, so each marker is recomputed from
                // the queue as it then stands.
                notifyDataSetChanged();
            }
        });
        View addButton = holder.itemView.findViewById(R.id.button_add_playlist);
        // Any type other than "offline" removes the button from the layout entirely.
        addButton.setVisibility(type.equals("offline") ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddToPlaylistDialog(song);
            }
        });
    }

    private void showAddToPlaylistDialog(final Song song) {
        final DBHelper db = new DBHelper(context);
        final ArrayList<Playlist> playlists = db.loadPlaylists(false);
        String[] names = new String[playlists.size()];
        // names follows the order of playlists, so the dialog's which index picks the matching
        // playlist id; only offline playlists are listed.
        for (int i = 0; i < names.length; i++) names[i] = playlists.get(i).getName();
        new AlertDialog.Builder(context).setTitle(R.string.add_to_playlist).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                db.addSongToPlaylist(playlists.get(which).getId(), song);
            }
        }).show();
    }
}
