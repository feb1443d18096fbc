/*
 * Narrows ListCallback to Artist items for artist list callers.
 */
package com.dorvaza.interfaces;

import com.dorvaza.item.Artist;

public interface ArtistListCallback extends ListCallback<Artist> {
}
