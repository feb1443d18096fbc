/*
 * Shows a paged three-column grid of song categories from the server, filters it from the search
 * box, and opens a category's songs in SongByCatActivity. onCreateView sets up the grid and calls
 * loadCategories; the scroll listener posts further loads, CategoryListTask answers in onEnd, and
 * updateAdapter and setEmptyState decide what is visible. The fields page, loading, reloading and
 * noMoreCategories are shared by these calls: the next page number, a guard against overlapping
 * loads, the switch from creating to refreshing the adapter, and an end-of-data flag that also
 * hides the adapter's footer.
 */
package com.dorvaza.fragments;

import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;
import com.dorvaza.adapter.CategoryAdapter;
import com.dorvaza.asynctasks.CategoryListTask;
import com.dorvaza.interfaces.CategoryListCallback;
import com.dorvaza.interfaces.ItemClickCallback;
import com.dorvaza.item.Category;
import com.dorvaza.onlinemp3.SongByCatActivity;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.ListHelper;
import com.dorvaza.utils.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    private CircularProgressBar progressBar;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ListHelper clickHelper;
    /**
     * Only assigned in onCreateOptionsMenu; the search listener reads it on every text change,
     * which can only happen once that menu exists.
     */
    private SearchView searchView;
    private FrameLayout emptyView;

    /**
     * Holds the text of one of three error resources; setEmptyState matches it to pick the layout,
     * so it must be set before an empty grid is shown.
     */
    private String errorMessage;

    /**
     * Next page to request, starting at 1 and raised only when a page brings rows.
     */
    private int page = 1;
    private Boolean noMoreCategories = false;
    private Boolean reloading = false;
    /**
     * Set before a scroll-triggered load is posted, and cleared in onEnd while attached or at once
     * when offline, so only one page is requested at a time.
     */
    private Boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        clickHelper = new ListHelper(getActivity(), new ItemClickCallback() {
            @Override
            public void onClick(int position, String type) {
                // send the category id to songs by category activity
                // to display the list of song
                Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                // The category screen gets the categories string as its type, plus the id and name
                // of the clicked entry as returned by the adapter.
                intent.putExtra("type", getString(R.string.categories));
                intent.putExtra("id", categoryAdapter.getItem(position).getId());
                intent.putExtra("name", categoryAdapter.getItem(position).getName());
                startActivity(intent);
            }
        });

        categories = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);

        recyclerView = rootView.findViewById(R.id.rv_cat);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // header rows take the full width of the grid
                if (categoryAdapter.isHeader(i)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clickHelper.performClick(position, "");
                    }
                }));

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page_num, int total) {
                if (!noMoreCategories) {
                    if (!loading) {
                        // Setting the guard before posting keeps scroll callbacks that come in the
                        // meantime from queueing more loads.
                        loading = true;
                        final Handler handler = new Handler();
                        // A zero delay still moves loadCategories to a later message on the main
                        // thread, outside the scroll callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Switches updateAdapter to refreshing the existing adapter.
                                reloading = true;
                                loadCategories();
                            }
                        }, 0);
                    }
                } else {
                    // After the end is reached, each later scroll just hides the adapter's footer
                    // again.
                    categoryAdapter.hideFooter();
                }
            }
        });

        // First page; reloading is false, so a non-empty result creates the adapter.
        loadCategories();

        // Enables onCreateOptionsMenu, where the search view and its listener are set up.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Sends a "cat_list" request for the current page when clickHelper reports a connection;
     * otherwise shows the no-internet state and releases the loading guard.
     */
    private void loadCategories() {
        if (clickHelper.isOnline()) {
            new CategoryListTask(new CategoryListCallback() {
                @Override
                public void onStart() {
                    // Spinner and hidden grid only on the first load; later pages load under the
                    // grid already shown.
                    if (categories.size() == 0) {
                        categories.clear();
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<Category> list) {

                    // Results that arrive after the fragment has left its activity are dropped,
                    // since getString and the views need it attached.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" shows only the unauthorized-access dialog;
                            // the list is ignored and page stays the same.
                            if (verifyStatus.equals("-1")) {
                                clickHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                            } else {
                                if (list.size() != 0) {
                                    // Example: page 1 returning 20 categories moves page to 2 and
                                    // puts them after any rows already present.
                                    page = page + 1;
                                    categories.addAll(list);
                                    updateAdapter();
                                } else {
                                    noMoreCategories = true;
                                    errorMessage = getString(R.string.err_no_cat_found);
                                    // When the very first page is empty, updateAdapter has never
                                    // run and categoryAdapter is still null, so this call throws;
                                    // catching it lets setEmptyState and the cleanup below still
                                    // run.
                                    try {
                                        categoryAdapter.hideFooter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // With rows already on screen this just keeps the grid; the
                                    // no-category layout appears only when nothing was loaded.
                                    setEmptyState();
                                }
                            }
                        } else {
                            // Any success value other than "1" selects the server-error layout,
                            // shown only if the grid is still empty.
                            errorMessage = getString(R.string.err_server);
                            setEmptyState();
                        }

                        // Runs for every result handled while attached, so the guard is released
                        // whatever the outcome.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }, clickHelper.buildParams("cat_list", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).
                    execute(String.valueOf(page));

        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            setEmptyState();
            loading = false;
        }
    }

    /**
     * The first successful load creates the adapter over categories and reveals the grid through
     * setEmptyState; later loads only call notifyDataSetChanged after addAll.
     */
    private void updateAdapter() {
        if (!reloading) {
            categoryAdapter = new CategoryAdapter(getActivity(), categories);
            recyclerView.setAdapter(categoryAdapter);
            setEmptyState();
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the grid whenever any category is present; otherwise rebuilds the empty view from the
     * layout matching errorMessage, with a retry button.
     */
    public void setEmptyState() {
        if (categories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Removing old children keeps repeated failures from stacking error layouts.
            emptyView.removeAllViews();

            View viewError = null;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (errorMessage.equals(getString(R.string.err_no_cat_found))) {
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
                    // Retry asks for the unchanged page again.
                    loadCategories();
                }
            });

            emptyView.addView(viewError);
        }
    }

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submit is left to the SearchView's default handling; filtering happens as the user
            // types.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filtering needs an adapter, which exists only after the first successful load, and
            // runs only while the search box is expanded.
            if (categoryAdapter != null && !searchView.isIconified()) {
                categoryAdapter.getFilter().filter(s);
                categoryAdapter.notifyDataSetChanged();
            }
            // Returning true tells the SearchView each change has been handled here.
            return true;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes items other fragments put in the shared menu before adding the search item.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Kept in a field because the listener checks isIconified on every text change.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }
}
