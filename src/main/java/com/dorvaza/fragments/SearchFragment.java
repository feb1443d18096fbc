/*
 * Starts an "artist_search" request with the current search query and shows the reply as
 * ArtistAdapter cells in a three-column grid, passing the no-artist message to the ListScreen.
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
import com.dorvaza.adapter.ArtistAdapter;
import com.dorvaza.asynctasks.ArtistListTask;
import com.dorvaza.item.Artist;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.ListScreen;

import java.util.ArrayList;

/**
 * Grid of the artists whose name holds AppConstants.searchQuery.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // searchQuery is read once, when the view is created, so it must be set before this view
        // is built; a later change needs a new view.
        new ArtistListTask(new ListScreen<Artist>(rootView, new GridLayoutManager(getActivity(), 3), getString(R.string.err_no_artist_found)) {
            @Override
            protected RecyclerView.Adapter<?> createAdapter(ArrayList<Artist> list) {
                return new ArtistAdapter(getActivity(), list);
            }
        }, ListHelper.buildParams("artist_search", 1, AppConstants.searchQuery, "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).
                execute("1");

        return rootView;
    }
}
