package com.dorvaza.item;

/**
 * Posted sticky by PlayerService when a song starts, so song lists redraw which one plays.
 */
public class EqualizerEvent {
}
