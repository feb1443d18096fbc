package com.dorvaza.item;

import java.io.Serializable;

public class Album implements Serializable {

    private final String id, name;

    public Album(String id, String name) {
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
