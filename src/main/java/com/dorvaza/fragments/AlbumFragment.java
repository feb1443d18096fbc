/*
 * Reads the Artist from the fragment arguments, then starts an album list request whose callback
 * is a ListScreen with a three-column grid and the no-album message. The ListScreen creates the
 * AlbumAdapter from the fetched list. The artist id goes as the fifth string argument to
 * buildParams, with the other strings empty.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.adapter.AlbumAdapter;
import com.dorvaza.asynctasks.AlbumListTask;
import com.dorvaza.item.Album;
import com.dorvaza.item.Artist;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.ListScreen;

import java.util.ArrayList;

/**
 * Grid of the albums of the artist passed as the argument "item".
 */
public class AlbumFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        // "item" must hold a Serializable Artist; the fragment needs arguments set before its view
        // is created.
        Artist artist = (Artist) getArguments().getSerializable("item");

        new AlbumListTask(new ListScreen<Album>(rootView, new GridLayoutManager(getActivity(), 3), getString(R.string.err_no_album_found)) {
            @Override
            protected RecyclerView.Adapter<?> createAdapter(ArrayList<Album> list) {
                return new AlbumAdapter(getActivity(), list);
            }
        }, ListHelper.buildParams("album_list", 1, "", "", artist.getId(), "", "", "", "", "", "", "", "", "", "", "", "", null)).
                execute("1");

        return rootView;
    }
}
