package com.irfaan008.irbottomnavigation;

/**
 * Stand-in for the bottom-navigation library, which can't be had: what a tap on the bar calls.
 * a() for the centre button, a(index, title) for a tab that wasn't selected, b(index, title) for
 * the selected one.
 */
public interface g {
    void a();

    void a(int index, String title);

    void b(int index, String title);
}
