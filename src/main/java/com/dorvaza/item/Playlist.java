package com.dorvaza.item;

import java.io.Serializable;

public class Playlist implements Serializable {

    private final String id, name;

    public Playlist(String id, String name) {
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
