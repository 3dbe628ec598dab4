package com.galsatec.hub.listener;

import android.view.View;

/**
 * Told when a list item is clicked or long-clicked, with the item's adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    /**
     * Implementations must define this method even when only plain clicks matter.
     */
    void onItemLongClick(View view, int position);
}
