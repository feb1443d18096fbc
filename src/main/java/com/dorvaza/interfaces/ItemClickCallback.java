/*
 * Reports a tap at a list position together with a type string.
 */
package com.dorvaza.interfaces;

public interface ItemClickCallback {
    void onClick(int position, String type);
}
