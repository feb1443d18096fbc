/*
 * Shows the device's music artists in a three-column grid, reading them from the MediaStore audio
 * artists table into the shared AppConstants.artists list. Loading runs in ArtistLoadTask, which
 * is started by whichever of onCreateView or setUserVisibleHint first finds the views built and
 * the loaded flag still false. The task queries MediaStore in the background only when the shared
 * list is empty, so a later instance reuses rows an earlier one read. Back on the main thread it
 * builds the adapter once and switches between the grid and an empty message. Tapping a cell opens
 * SongByOfflineActivity for that artist, and the search box filters the adapter.
 */
package com.dorvaza.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.adapter.ArtistAdapter;
import com.dorvaza.interfaces.ItemClickCallback;
import com.dorvaza.item.Artist;
import com.dorvaza.onlinemp3.SongByOfflineActivity;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class OfflineArtistFragment extends Fragment {

    private CircularProgressBar progressBar;

    private RecyclerView artistList;
    private FrameLayout emptyView;

    private ArtistAdapter adapter;
    private ListHelper itemClickHelper;
    /**
     * Becomes true only in setupAdapter once the adapter exists. Both load triggers check it, so a
     * page that becomes visible again does not start another load.
     */
    private Boolean loaded = false;
    private String emptyMessage = "";
    private SearchView searchView;

    public OfflineArtistFragment() { }

    /**
     * The index argument is not read, and each call returns a fresh fragment with no arguments
     * set.
     */
    public static OfflineArtistFragment newInstance(int index) {
        return new OfflineArtistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // ListHelper calls back with the tapped position. The artist is read back from the adapter
        // at that position, and its id and name are passed to the activity together with the
        // artist type string.
        itemClickHelper = new ListHelper(getActivity(), new ItemClickCallback() {
            @Override
            public void onClick(int position, String key) {
                Intent intent = new Intent(getActivity(), SongByOfflineActivity.class);
                intent.putExtra("type", getString(R.string.artist));
                intent.putExtra("id", adapter.getItem(position).getId());
                intent.putExtra("name", adapter.getItem(position).getName());
                startActivity(intent);
            }
        });
        emptyMessage = getString(R.string.err_no_artist_found);
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);
        artistList = rootView.findViewById(R.id.rv_cat);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        artistList.setLayoutManager(layoutManager);
        artistList.setItemAnimator(new DefaultItemAnimator());
        artistList.setHasFixedSize(true);
        // Taps are reported by adapter position and passed on with an empty key.
        artistList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                itemClickHelper.performClick(position,"");
            }
        }));
        // Enables onCreateOptionsMenu, where the search box is attached.
        setHasOptionsMenu(true);
        // a page already visible before its views existed loads now
        if (getUserVisibleHint() && !loaded) new ArtistLoadTask().execute();
        return rootView;
    }

    /**
     * Decides from the size of the shared artist list, not from what the adapter currently shows.
     * On empty, the frame is cleared before layout_err_nodata is inflated, so repeated calls leave
     * a single message, and that layout's retry button is hidden.
     */
    public void updateEmptyState() {
        if (AppConstants.artists.size() > 0) {
            artistList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            artistList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This local emptyView shadows the field. The this.emptyView below is the frame that
            // receives the message.
            View emptyView = inflater.inflate(R.layout.layout_err_nodata, null);
            TextView tv = emptyView.findViewById(R.id.tv_empty_msg);
            tv.setText(emptyMessage);
            View btn = emptyView.findViewById(R.id.btn_empty_try);
            btn.setVisibility(View.GONE);

            this.emptyView.addView(emptyView);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever the menu already held, so the search item is its only entry.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Kept in a field so the query listener can check whether the box is expanded.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
    }

    /**
     * Filters only once the adapter exists and while the search view is expanded. Returning true
     * marks a text change as handled, and returning false on submit leaves submit to the default
     * handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (adapter != null) {
                if(!searchView.isIconified()) {
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A null artistList means onCreateView has not run yet; in that case onCreateView
            // starts the load itself.
            if(artistList != null && !loaded) new ArtistLoadTask().execute();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    class ArtistLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            artistList.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Skips the MediaStore query when the shared list already has artists, so the adapter
            // is built over the earlier rows.
            if(AppConstants.artists.size() == 0) loadArtists();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onArtistsLoaded(result);
        }

        protected void onArtistsLoaded(String s) {
            // Returns early if the fragment is no longer attached, leaving the progress bar as it
            // was.
            if(getActivity() == null) return;

            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        // The adapter is made once over the shared list. Later calls only re-evaluate the empty
        // state.
        if (adapter == null) {
            adapter = new ArtistAdapter(getActivity(), AppConstants.artists);
            artistList.setAdapter(adapter);
            loaded = true;
        }
        updateEmptyState();
    }

    /**
     * Runs on the background thread and appends one Artist per cursor row. The _ID is turned into
     * a string and the last two fields are the literal text "null", so a row with _ID 12 and
     * ARTIST "X" becomes Artist("12", "X", "null", "null"). Any exception is printed, and the list
     * keeps whatever rows were already added.
     */
    private void loadArtists() {
        try {
            Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST
            };
            ContentResolver contentResolver = getActivity().getContentResolver();

            Cursor artistCursor = contentResolver.query(uri, projection, null, null, null);

            // moveToFirst returns false for an empty result, so no artists are added in that case.
            if (artistCursor != null && artistCursor.moveToFirst()) {
                do {
                    String artistId = String.valueOf(artistCursor.getLong(artistCursor.getColumnIndex(MediaStore.Audio.Artists._ID)));

                    String artistName = artistCursor.getString(artistCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));

                    AppConstants.artists.add(new Artist(artistId, artistName, "null", "null"));
                }
                while (artistCursor.moveToNext());
            }
            artistCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
