package com.dorvaza.item;

import java.io.Serializable;

public class Category implements Serializable {

    private final String id, name;

    public Category(String id, String name) {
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
