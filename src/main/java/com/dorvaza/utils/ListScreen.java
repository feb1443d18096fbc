/*
 * Drives the three states of one list view: onStart shows only the progress bar, and onEnd hides
 * it and fills either the RecyclerView or the empty frame. Subclasses supply only the adapter,
 * built from the loaded list. The constructor looks the views up in rootView, so that view must
 * already contain pb_cat, fl_empty and rv_cat.
 */
package com.dorvaza.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.ListCallback;
import com.marsbhojpuri.bhojpurionlinesong.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * A screen of one list in the views of fragment_categories: the progress while it loads, then the
 * items, or the no-data or server-error message.
 */
public abstract class ListScreen<T> implements ListCallback<T> {

    private final CircularProgressBar progressBar;
    private final FrameLayout emptyView;
    private final RecyclerView recyclerView;
    private final String noDataMessage;

    /**
     * The layout manager is set once here; createAdapter is only asked for an adapter on each
     * successful load.
     */
    public ListScreen(View rootView, RecyclerView.LayoutManager layoutManager, String noDataMessage) {
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);
        recyclerView = rootView.findViewById(R.id.rv_cat);
        recyclerView.setLayoutManager(layoutManager);
        this.noDataMessage = noDataMessage;
    }

    protected abstract RecyclerView.Adapter<?> createAdapter(ArrayList<T> list);

    @Override
    public void onStart() {
        // Both result views are hidden before the progress shows, so a reload does not leave an
        // earlier list or error message visible underneath.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd(String success, String verifyStatus, String message, ArrayList<T> list) {
        progressBar.setVisibility(View.GONE);
        // Only the string "1" counts as an answer; any other value, such as "0", is taken as a
        // server failure.
        boolean answered = success.equals("1");
        // The list view is left hidden on the error path, relying on onStart having hidden it
        // earlier.
        if (answered && list.size() > 0) {
            recyclerView.setAdapter(createAdapter(list));
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // Clearing the frame first keeps repeated failed loads from stacking several error
            // views.
            emptyView.removeAllViews();
            // An answered but empty list gets the no-data layout with this screen's own message;
            // anything else gets the server-error layout and the shared err_server text.
            View viewError = LayoutInflater.from(emptyView.getContext()).inflate(answered ? R.layout.layout_err_nodata : R.layout.layout_err_server, emptyView, false);
            ((TextView) viewError.findViewById(R.id.tv_empty_msg)).setText(answered ? noDataMessage : emptyView.getContext().getString(R.string.err_server));
            // The retry button is hidden because this screen wires no retry action.
            viewError.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);
            emptyView.addView(viewError);
        }
    }
}
