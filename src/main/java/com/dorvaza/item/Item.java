package com.dorvaza.item;

import java.io.Serializable;

/**
 * What artists, categories, albums and playlists share: an id and a name.
 */
public class Item implements Serializable {

    private final String id, name;

    /**
     * Package-private, so items can only be made through subclasses in this package.
     */
    Item(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
