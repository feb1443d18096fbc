/*
 * An album is just Item's id and name, with nothing added.
 */
package com.dorvaza.item;

public class Album extends Item {

    public Album(String id, String name) {
        super(id, name);
    }
}
