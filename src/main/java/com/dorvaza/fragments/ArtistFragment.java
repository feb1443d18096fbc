/*
 * Shows a paged three-column grid of artists loaded from the server, and opens an artist's albums
 * or a search screen on top of itself. onCreateView builds the grid and calls loadArtists for the
 * first page. An EndlessScrollListener posts later loads, each sent through ArtistListTask and
 * answered in onEnd. The fields page, loading, reloading and noMoreArtists link these steps: the
 * next page to ask for, a guard against overlapping loads, the switch from creating the adapter to
 * refreshing it, and an end-of-data flag. setEmptyState swaps the grid for an error layout picked
 * by errorMessage.
 */
package com.dorvaza.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.adapter.ArtistAdapter;
import com.dorvaza.asynctasks.ArtistListTask;
import com.dorvaza.interfaces.ArtistListCallback;
import com.dorvaza.interfaces.ItemClickCallback;
import com.dorvaza.item.Artist;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.utils.AppConstants;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class ArtistFragment extends Fragment {

    /**
     * Collects every artist received so far, in page order; the click callback indexes into it by
     * the clicked position.
     */
    private ArrayList<Artist> artists;
    private ArtistAdapter artistAdapter;
    private CircularProgressBar progressBar;
    private GridLayoutManager layoutManager;
    private RecyclerView artistRecycler;
    private FrameLayout emptyView;
    private ListHelper clickHelper;

    /**
     * Holds the text of one of three string resources (no artist, no internet, server error);
     * setEmptyState compares against them to choose a layout, so it must be set before
     * setEmptyState runs with an empty list.
     */
    private String errorMessage;

    /**
     * Next page to request, starting at 1 and raised only after a response that brings rows; a
     * failed or empty response leaves it as it was, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty; after that onLoadMore ignores every further scroll.
     */
    private Boolean noMoreArtists = false;
    /**
     * Stays false until the first scroll-triggered load; while false, updateAdapter builds a new
     * adapter, and afterwards it only notifies the existing one.
     */
    private Boolean reloading = false;
    /**
     * Guards against overlapping requests while a page is in flight; it is cleared in onEnd when
     * the fragment is still attached, or at once while offline.
     */
    private Boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // Grid touches are handed to clickHelper, which is constructed with this callback and
        // gives it the clicked position.
        clickHelper = new ListHelper(getActivity(), new ItemClickCallback() {
            @Override
            public void onClick(int position, String type) {
                // open the albums of the clicked artist
                AlbumFragment fragment = new AlbumFragment();
                Bundle bundle = new Bundle();
                // The Artist object itself travels to the album screen as a Serializable under the
                // key "item".
                bundle.putSerializable("item", artists.get(position));
                fragment.setArguments(bundle);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Assuming the fragment list holds one base fragment plus one per back-stack
                // entry, this index is the most recently added fragment: with no entries it is
                // index 0, after one album screen it is index 1. That fragment is hidden, not
                // removed, so its view and loaded list are still there when Back pops the album
                // screen.
                ft.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                ft.add(R.id.fragment, fragment, getString(R.string.albums));
                ft.addToBackStack(getString(R.string.albums));
                ft.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.albums));
            }
        });

        artists = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);

        artistRecycler = rootView.findViewById(R.id.rv_cat);
        // Three columns per row; the span lookup below lets header positions fill all three.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // header rows take the full width of the grid
                if (artistAdapter.isHeader(i)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        artistRecycler.setLayoutManager(layoutManager);
        artistRecycler.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter changes do not change the RecyclerView's own size, so item updates
        // do not force the parent to re-measure it.
        artistRecycler.setHasFixedSize(true);

        artistRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clickHelper.performClick(position, "");
                    }
                }));

        artistRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, int total) {
                // loading is set before the load is posted, so scroll callbacks that come in the
                // meantime do nothing; onEnd or the offline branch clears it.
                if (!noMoreArtists && !loading) {
                    loading = true;

                    final Handler handler = new Handler();
                    // Even with a zero delay the load runs on a later turn of the main thread's
                    // message queue, after the current scroll callback has returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // From now on updateAdapter refreshes the existing adapter instead of
                            // replacing it.
                            reloading = true;
                            loadArtists();
                        }
                    }, 0);
                }
            }
        });

        // First page; reloading is still false here, so a non-empty result creates the adapter.
        loadArtists();

        // Without this onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Requests the current page through ArtistListTask when clickHelper reports a connection;
     * otherwise shows the no-internet state straight away.
     */
    private void loadArtists() {
        if (clickHelper.isOnline()) {
            new ArtistListTask(new ArtistListCallback() {
                @Override
                public void onStart() {
                    // The spinner and hidden grid are used only while nothing is loaded yet; later
                    // pages load behind the grid that is already visible.
                    if (artists.size() == 0) {
                        artists.clear();
                        emptyView.setVisibility(View.GONE);
                        artistRecycler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<Artist> list) {

                    // The result can arrive after the fragment has left its activity; getString
                    // and the views need it attached, so the whole result is dropped then.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // With a verifyStatus of "-1" only the unauthorized-access dialog is
                            // shown; the list is ignored and page does not move.
                            if (verifyStatus.equals("-1")) {
                                clickHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                            } else {
                                if (list.size() != 0) {
                                    // Example: page 2 returning 30 artists appends them after the
                                    // existing rows and makes the next request ask for page 3.
                                    page = page + 1;
                                    artists.addAll(list);
                                    updateAdapter();
                                } else {
                                    // An empty page ends paging; if earlier pages filled the grid,
                                    // setEmptyState keeps the grid and shows no message, so the
                                    // no-artist layout appears only when nothing was ever loaded.
                                    noMoreArtists = true;
                                    errorMessage = getString(R.string.err_no_artist_found);
                                    setEmptyState();
                                }
                            }
                        } else {
                            // Any success value other than "1" selects the server-error layout,
                            // which is only shown while the grid is still empty.
                            errorMessage = getString(R.string.err_server);
                            setEmptyState();
                        }

                        // Spinner and guard are reset for every result handled while attached,
                        // including the unauthorized and empty cases.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }, clickHelper.buildParams("artist_list", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).
                    execute(String.valueOf(page));

        } else {
            // Clearing the guard here lets the next scroll or the retry button try again at once.
            errorMessage = getString(R.string.err_internet_not_conn);
            setEmptyState();
            loading = false;
        }
    }

    /**
     * The first successful load creates the adapter over artists and switches from spinner to grid
     * through setEmptyState; scroll-triggered loads only call notifyDataSetChanged after addAll
     * has grown the list.
     */
    private void updateAdapter() {
        if (!reloading) {
            artistAdapter = new ArtistAdapter(getActivity(), artists);
            artistRecycler.setAdapter(artistAdapter);
            setEmptyState();
        } else {
            artistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the grid whenever at least one artist is loaded; otherwise rebuilds the empty view
     * with the error layout chosen by errorMessage and a retry button.
     */
    public void setEmptyState() {
        if (artists.size() > 0) {
            artistRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            artistRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated failures from stacking several error layouts inside
            // the frame.
            emptyView.removeAllViews();

            View viewError = null;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (errorMessage.equals(getString(R.string.err_no_artist_found))) {
                viewError = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                viewError = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                viewError = inflater.inflate(R.layout.layout_err_server, null);
            }

            TextView tv_error = viewError.findViewById(R.id.tv_empty_msg);
            tv_error.setText(errorMessage);

            viewError.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry asks for the same page again, since a failure does not advance page.
                    loadArtists();
                }
            });

            emptyView.addView(viewError);
        }
    }

    /**
     * On submit a new SearchFragment is stacked over the current screen the same way as the album
     * screen; the query reaches it through the static AppConstants.searchQuery, not through
     * fragment arguments.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Spaces are turned into %20, e.g. "old songs" becomes "old%20songs"; other characters
            // stay as typed.
            AppConstants.searchQuery = s.replace(" ", "%20");

            SearchFragment fragment = new SearchFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
            ft.add(R.id.fragment, fragment, getString(R.string.search_artist));
            ft.addToBackStack(getString(R.string.search_artist));
            ft.commit();

            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to the SearchView's default handling; nothing is
            // filtered while the user types.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Dropping items other fragments put in the shared menu leaves only the search item.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
        // The collapse flag lets the item expand into the search box and fold back into an icon.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }
}
