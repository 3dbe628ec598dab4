/*
 * Drives a RecyclerView whose rows are mixed item kinds. For each position the ItemManager maps
 * the item to a view type and creates holders for that type, and the item then binds itself into
 * the holder it receives. The manager must hand back a holder that the item's bindViewHolder can
 * handle.
 */
package com.galsatec.hub.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupingListAdapter extends RecyclerView.Adapter {

    private List<IGroupItem> items;
    private ItemManager itemManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemManager.getViewHolderByType(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IGroupItem item = items.get(position);
        item.bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        // A null item list yields zero rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.getItemType(items.get(position));
    }

    public interface ItemManager {

        int getItemType(IGroupItem item);

        RecyclerView.ViewHolder getViewHolderByType(ViewGroup parent, int type);

    }

    public interface IGroupItem {

        void bindViewHolder(RecyclerView.ViewHolder holder);

    }

}
