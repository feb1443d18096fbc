/*
 * Grid cells over a list of albums, each cell labelled and filtered by the album's name.
 */
package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.item.Album;

import java.util.ArrayList;

public class AlbumAdapter extends ItemAdapter<Album> {

    public AlbumAdapter(Context context, ArrayList<Album> albums) {
        super(context, albums);
    }

    @Override
    String getName(Album item) {
        return item.getName();
    }
}
