/*
 * A category is just Item's id and name, with nothing added.
 */
package com.dorvaza.item;

public class Category extends Item {

    public Category(String id, String name) {
        super(id, name);
    }
}
