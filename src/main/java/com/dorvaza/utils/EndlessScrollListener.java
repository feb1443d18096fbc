package com.dorvaza.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore whenever a scroll or layout leaves the last visible item within a row of
 * the end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int ROWS_LEFT = 1;

    private final GridLayoutManager layoutManager;
    /**
     * page starts at 1, so the first onLoadMore receives 2.
     */
    private int page = 1;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // With 3 columns and 12 items, this fires once the last visible position is 9 or more. It
        // fires on every scroll in that range, and page grows each time.
        if (layoutManager.findLastVisibleItemPosition() + ROWS_LEFT * layoutManager.getSpanCount() >= total) {
            onLoadMore(++page, total);
        }
    }

    public abstract void onLoadMore(int page, int total);
}
