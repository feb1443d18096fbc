/*
 * An Item that also keeps an image and a thumb string, fixed at construction.
 */
package com.dorvaza.item;

public class Artist extends Item {

    private final String image, thumb;

    public Artist(String id, String name, String image, String thumb) {
        super(id, name);
        this.image = image;
        this.thumb = thumb;
    }
}
