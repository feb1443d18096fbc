/*
 * Row taps by position, and onUpdate after the list itself changed.
 */
package com.dorvaza.interfaces;

public interface ListItemListener {
    void onClick(int position);

    void onUpdate();
}
