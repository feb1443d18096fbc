/*
 * Playlist rows built on ItemAdapter, inflating the playlist row layout, which must hold both the
 * name view that the base binds and a delete button. Taps and list changes are reported through
 * the ListItemListener.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.ListItemListener;
import com.dorvaza.item.Playlist;
import com.dorvaza.utils.DBHelper;
import com.marsbhojpuri.bhojpurionlinesong.R;

import java.util.ArrayList;

/**
 * Playlist cells; a tap opens one, and its delete control removes it from the database and the list.
 */
public class PlaylistAdapter extends ItemAdapter<Playlist> {

    private final ListItemListener listener;

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists, ListItemListener listener, boolean isOnline) {
        super(context, playlists);
        this.listener = listener;
    }

    @Override
    String getName(Playlist item) {
        return item.getName();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.layout_playlist_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final Playlist playlist = getItem(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shown position, which indexes the filtered list while a filter is
                // active.
                listener.onClick(position);
            }
        });
        holder.itemView.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the playlist's songs and then its database row, drops it from both
                // adapter lists, then tells the listener that the list changed.
                new DBHelper(context).removePlaylist(playlist.getId());
                remove(playlist);
                listener.onUpdate();
            }
        });
    }
}
