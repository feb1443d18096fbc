/*
 * A playlist holds its database row id as a string, plus its name.
 */
package com.dorvaza.item;

public class Playlist extends Item {

    public Playlist(String id, String name) {
        super(id, name);
    }
}
