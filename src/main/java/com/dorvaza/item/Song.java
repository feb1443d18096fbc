/*
 * Immutable song record, serializable but not an Item, with a title in place of a name. It keeps
 * Object's equals, so two Song objects with equal fields still compare as different.
 */
package com.dorvaza.item;

import java.io.Serializable;

public class Song implements Serializable {

    private final String id, title, artist, url;

    public Song(String id, String title, String artist, String url) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }
}
