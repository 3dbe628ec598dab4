/*
 * Group header for GroupingListAdapter that shows a title. bindViewHolder casts the holder, so the
 * holder must be a HeaderViewHolder or a ClassCastException follows.
 */
package com.galsatec.hub.model;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.adapter.GroupingListAdapter;

public class OutboundHeaderItem implements GroupingListAdapter.IGroupItem {
    private String title;

    public OutboundHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        ((HeaderViewHolder) holder).titleTv.setText(title);
    }

}
