package com.galsatec.hub.model;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row kind of a delegate-driven list: it says which positions it handles, creates their view
 * holders and binds them. Registered with an AdapterDelegatesManager.
 *
 * @param <T> the data set type, usually a list of row items
 */
public interface AdapterDelegate<T> {

    /**
     * True when the item at position in items is the kind this delegate shows.
     */
    boolean isForViewType(T items, int position);

    /**
     * Called only for the view type this delegate claimed, so the holder it returns is the one
     * later passed to onBindViewHolder.
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * holder was created by this delegate's onCreateViewHolder, so it can be cast to the class
     * that method returns.
     */
    void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}
