/*
 * Builds one equal-width Button per tab, with the centre button inserted at index tabs.size()/2.
 * It rebuilds every button whenever a tab is added or the selection changes, and sends taps to the
 * listener set through setSpaceOnClickListener.
 */
package com.irfaan008.irbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Stand-in for the bottom-navigation library, which can't be had: a row of tab buttons (icon and
 * title) with a centre button in the middle. The first tab starts selected.
 */
public class SpaceNavigationView extends LinearLayout {

    private final ArrayList<SpaceItem> tabs = new ArrayList<>();
    private SpaceOnClickListener listener;
    private int selected = 0;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the saved state; the stand-in keeps none.
     */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Adds a tab.
     */
    public void addSpaceItem(SpaceItem tab) {
        tabs.add(tab);
        showTabs();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private void showTabs() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            if (i == tabs.size() / 2) addButton("Offline", 0, -1);
            addButton(tabs.get(i).title, tabs.get(i).icon, i);
        }
    }

    private void addButton(final String title, int icon, final int index) {
        Button button = new Button(getContext());
        button.setText(title);
        button.setAllCaps(false);
        button.setTextSize(10);
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setTextColor(index == selected ? Color.rgb(0x1a, 0x5f, 0xb4) : index < 0 ? Color.WHITE : Color.DKGRAY);
        if (index < 0) button.setBackgroundColor(Color.rgb(0xe6, 0x51, 0x00));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index < 0) {
                    listener.onCentreButtonClick();
                } else if (index != selected) {
                    selected = index;
                    showTabs();
                    listener.onItemClick(index, title);
                } else {
                    listener.onItemReselected(index, title);
                }
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
