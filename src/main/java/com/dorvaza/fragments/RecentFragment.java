/*
 * Shows recently played songs from DBHelper in a vertical list and plays a tapped song through
 * PlayerService. The songs are read on a background AsyncTask started in onCreateView, and only
 * after that does the adapter exist and the empty state show. A tap marks playback as online,
 * refreshes the shared AppConstants play queue from this list when needed, sets the play position
 * and sends action.ACTION_PLAY to the service. While started, the fragment listens on GlobalBus
 * for sticky EqualizerEvents, redraws its rows on each one, and the search box filters the
 * adapter.
 */
package com.dorvaza.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.adapter.SongAdapter;
import com.dorvaza.interfaces.ItemClickCallback;
import com.dorvaza.interfaces.ListItemListener;
import com.dorvaza.item.EqualizerEvent;
import com.dorvaza.item.Song;
import com.dorvaza.onlinemp3.PlayerService;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.ListHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentFragment extends Fragment {

    private RecyclerView recyclerView;
    private SongAdapter adapter;
    private FrameLayout emptyView;
    private SearchView searchView;

    private ArrayList<Song> songs;
    private ListHelper clickHelper;
    /**
     * Tags the shared play queue as filled from this list, and is compared against
     * AppConstants.queueSource on every tap.
     */
    private String sourceKey = "recent";
    /**
     * The same helper supplies the recent songs.
     */
    private DBHelper playlistDb;

    public RecentFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_songs, container, false);
        setHasOptionsMenu(true);

        playlistDb = new DBHelper(getActivity());

        clickHelper = new ListHelper(getActivity(), new ItemClickCallback() {
            @Override
            public void onClick(int position, String key) {
                // Set on every tap from this list, before the queue is checked.
                AppConstants.isOnline = true;
                // The shared play queue is rebuilt only when it came from another source or
                // another load of this list, so taps within this list only change the position.
                if (!AppConstants.queueSource.equals(sourceKey) || !AppConstants.playQueue.equals(songs)) {
                    AppConstants.playQueue.clear();
                    AppConstants.playQueue.addAll(songs);
                    AppConstants.queueSource = sourceKey;
                    // Lets the player know the queue contents were replaced.
                    AppConstants.isNewQueue = true;
                }
                // the position counts the filtered rows, the queue all of songs
                AppConstants.playPosition = songs.indexOf(adapter.getItem(position));
                // The service is started with the play action and reads the queue and position set
                // just above.
                Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
                serviceIntent.setAction("action.ACTION_PLAY");
                getActivity().startService(serviceIntent);
            }
        });

        songs = new ArrayList<>();
        emptyView = rootView.findViewById(R.id.fl_empty);
        recyclerView = rootView.findViewById(R.id.rv_recent);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // Runs before the adapter exists, capped at AppConstants.recentLimit songs.
                songs.addAll(playlistDb.loadRecentSongs(true, AppConstants.recentLimit));
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                onSongsLoaded(s);
            }
            protected void onSongsLoaded(String s) {
                // Returns early if the fragment is detached, and leaves the adapter null in that
                // case.
                if(getActivity() == null) return;

                adapter = new SongAdapter(getActivity(), songs, new ListItemListener() {
                    @Override
                    public void onClick(int position) {
                        clickHelper.performClick(position, "");
                    }

                    @Override
                    public void onUpdate() {
                    }
                }, "online");
                recyclerView.setAdapter(adapter);
                updateEmptyState();
                super.onPostExecute(s);
            }
        }.execute();

        return rootView;
    }

    /**
     * Unlike the other lists, it sets no message text, so the layout's default text remains. The
     * retry button is hidden.
     */
    public void updateEmptyState() {
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This local emptyView shadows the field. The this.emptyView below is the frame that
            // receives the message.
            View emptyView = inflater.inflate(R.layout.layout_err_nodata, null);
            View btn = emptyView.findViewById(R.id.btn_empty_try);
            btn.setVisibility(View.GONE);

            this.emptyView.addView(emptyView);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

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

    /**
     * Registering in onStart and unregistering in onStop limits event delivery to the started
     * period. Registering also delivers any pending sticky event straight away.
     */
    @Override
    public void onStart() {
        super.onStart();
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressWarnings("unused")
    public void onEqualizerChange(EqualizerEvent event) {
        // a sticky event can arrive on register, before the songs have loaded
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Removing the sticky event means it is handled once and is not delivered again on the
        // next registration.
        GlobalBus.getBus().removeStickyEvent(event);
    }
}
