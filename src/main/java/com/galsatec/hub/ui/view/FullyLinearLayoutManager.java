package com.galsatec.hub.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for a list inside a scrolling page: the list measures to all its rows and
 * leaves vertical scrolling to the page around it.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Lets a wrap_content list grow to the height of all its rows instead of one screen.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical drags go to the page around the list; the list itself never scrolls.
        return false;
    }
}
