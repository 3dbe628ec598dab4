package com.galsatec.photoselector.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a picture grid: half the spacing on every side of each cell,
 * so neighbouring cells are one full spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(int spacing) {
        // Integer division: a spacing of 9 gives 4 per side, so neighbouring cells end up 8 apart.
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same offsets, including cells on the edge, so the grid has half a
        // spacing around its border.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
