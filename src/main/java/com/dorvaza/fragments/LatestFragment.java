/*
 * Requests the "latest_songs" list for a SongListScreen keyed "latest", passing true as the
 * catalogue screens do, while the device screens pass false. The view is returned before the reply
 * arrives.
 */
package com.dorvaza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.asynctasks.SongListTask;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.SongListScreen;

/**
 * The latest songs of the catalogue; a tap plays one.
 */
public class LatestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        new SongListTask(new SongListScreen(rootView, "latest", true),
                ListHelper.buildParams("latest_songs", 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).
                execute("1");
        return rootView;
    }
}
