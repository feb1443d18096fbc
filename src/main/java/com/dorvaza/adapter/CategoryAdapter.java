/*
 * Keeps one trailing footer row after the category cells until hideFooter runs, folding it into
 * the item count, the view type and the binding. Once hidden, the footer never comes back.
 */
package com.dorvaza.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.item.Category;
import com.marsbhojpuri.bhojpurionlinesong.R;

import java.util.ArrayList;

/**
 * Category cells, then a full-width progress row while more pages may come.
 */
public class CategoryAdapter extends ItemAdapter<Category> {

    private boolean footer = true;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(context, categories);
    }

    @Override
    String getName(Category item) {
        return item.getName();
    }

    public boolean isHeader(int position) {
        // The footer sits just past the shown items: with 10 categories shown, positions 0 to 9
        // are cells and position 10 is the footer.
        return footer && position == super.getItemCount();
    }

    public void hideFooter() {
        // Notifies only on the first call, so later calls change nothing.
        if (footer) {
            footer = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? R.layout.layout_footer : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position)) super.onBindViewHolder(holder, position);
    }
}
