package com.galsatec.hub.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;

/**
 * Group header row of the grouping list; shows the group's title.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTv;

    public HeaderViewHolder(View v) {
        super(v);
        // tv_title must exist in item_outbound_header, otherwise findViewById returns null and so
        // does titleTv.
        titleTv = (TextView) v.findViewById(R.id.tv_title);
    }

    /**
     * Returns the base type so an adapter can hand it straight back from onCreateViewHolder.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView attaches the header itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outbound_header, parent, false);
        return new HeaderViewHolder(view);
    }
}
