package com.irfaan008.irbottomnavigation;

/**
 * Stand-in for the bottom-navigation library, which can't be had: what a tap on the bar calls.
 * onItemClick for a tab that wasn't selected, onItemReselected for the selected one.
 */
public interface SpaceOnClickListener {
    void onCentreButtonClick();

    void onItemClick(int itemIndex, String itemName);

    void onItemReselected(int itemIndex, String itemName);
}
