/*
 * Artist grid cells labelled and filtered by the artist's name, with isHeader reporting false for
 * every position, so this grid has no extra rows.
 */
package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.item.Artist;

import java.util.ArrayList;

public class ArtistAdapter extends ItemAdapter<Artist> {

    public ArtistAdapter(Context context, ArrayList<Artist> artists) {
        super(context, artists);
    }

    @Override
    String getName(Artist item) {
        return item.getName();
    }

    /**
     * The artist grid has no full-width rows.
     */
    public boolean isHeader(int position) {
        return false;
    }
}
