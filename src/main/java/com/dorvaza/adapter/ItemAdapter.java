/*
 * Base adapter that shows a list as inflated cells and lets a Filter swap in a narrowed copy.
 * Subclasses supply each item's name and may override the view type, which doubles as the layout
 * resource to inflate. Every position lookup and the count go through shown(), which returns the
 * filtered list while a filter is active and the caller's list otherwise.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.marsbhojpuri.bhojpurionlinesong.R;

import java.util.ArrayList;

/**
 * Grid cells of a placeholder image and a name over the caller's list. getFilter() keeps the items
 * whose name holds the text, ignoring case, and positions count what is shown.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    final Context context;
    private final ArrayList<T> items;
    private ArrayList<T> filtered;

    ItemAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so items the caller adds later appear once
        // the adapter is notified and no filter is active.
        this.items = items;
    }

    abstract String getName(T item);

    public T getItem(int position) {
        return shown().get(position);
    }

    private ArrayList<T> shown() {
        return filtered == null ? items : filtered;
    }

    void remove(T item) {
        items.remove(item);
        // The filtered list is a separate list, so the item has to leave both lists or it would
        // still show while filtering.
        if (filtered != null) filtered.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.layout_grid_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType and is inflated as is; the empty subclass
        // is there because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(getName(getItem(position)));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<T> found = new ArrayList<>();
                for (T item : items) {
                    // Matching always starts from the full list: the text "rock" keeps "Punk Rock"
                    // and drops "Jazz".
                    if (getName(item).toLowerCase().contains(text.toString().toLowerCase())) found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // an empty text shows the whole list again, pages loaded since included
                filtered = text.length() == 0 ? null : (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
