/*
 * Wraps a list so RecyclerView sees an optional header at position 0, then the items, then an
 * optional footer at the last position. getItemCount adds one slot for each extra that is shown,
 * getItemViewType picks header, footer or item by position, and getItem subtracts the header slot
 * to reach the list index. The two show flags are fixed at construction.
 */
package com.galsatec.comm.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with an optional header row before the items and an optional footer row
 * after them. Positions given to getItem are adapter positions, so the header is skipped.
 */
public abstract class HFRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private List<T> data;
    private boolean showHeader;
    private boolean showFooter;

    public HFRecyclerView(List<T> data, boolean showHeader, boolean showFooter) {
        // A null list becomes empty, so the adapter then shows 0, 1 or 2 rows depending on the
        // flags.
        this.data = data == null ? new ArrayList<T>() : data;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
    }

    public void setAllData(List<T> items) {
        data = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /**
     * The item shown at the given adapter position.
     */
    public T getItem(int position) {
        // Only valid for item positions. With a header, adapter position 1 maps to list index 0;
        // the header and footer positions have no item.
        return data.get(showHeader ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        int count = data.size();
        if (showHeader) {
            count++;
        }
        if (showFooter) {
            count++;
        }
        // Example: 3 items with both extras give 5 rows, where row 0 is the header, rows 1 to 3
        // are the items and row 4 is the footer.
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so with no items but both extras (count 2), row 0 is the
        // header and row 1 is the footer.
        if (showHeader && position == 0) {
            return TYPE_HEADER;
        }
        if (showFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return getHeaderView(inflater, parent);
        } else if (viewType == TYPE_FOOTER) {
            return getFooterView(inflater, parent);
        }
        return getItemView(inflater, parent);
    }

    protected abstract RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent);
}
