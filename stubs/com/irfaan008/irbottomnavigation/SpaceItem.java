package com.irfaan008.irbottomnavigation;

/**
 * Stand-in for the bottom-navigation library, which can't be had: one tab, its title and icon.
 */
public class SpaceItem {

    final String title;
    final int icon;

    public SpaceItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
