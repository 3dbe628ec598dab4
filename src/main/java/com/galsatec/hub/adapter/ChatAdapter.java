/*
 * Shows chat items in a RecyclerView by passing view-type lookup, holder creation and binding to a
 * delegates manager. The constructor registers a left and a right text delegate, so only items one
 * of them accepts can be shown. The manager picks the delegate for each position from the
 * adapter's own list.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.model.AdapterDelegatesManager;
import com.galsatec.hub.model.chat.IChatItem;
import com.galsatec.hub.model.chat.TextLeftItemDelegate;
import com.galsatec.hub.model.chat.TextRightItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

     private Context context;
    private List<IChatItem> items = new ArrayList<>();
    /**
     * Delegates are registered once, in the constructor; the view type it returns for a position
     * is the one onCreateViewHolder later receives.
     */
    private AdapterDelegatesManager<List<IChatItem>> delegatesManager = new AdapterDelegatesManager<>();

    public ChatAdapter(Context context) {
        this.context = context;
        initDelegates();
    }

    private void initDelegates() {
        delegatesManager.addDelegate(new TextLeftItemDelegate());
        delegatesManager.addDelegate(new TextRightItemDelegate());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    /**
     * Clears the adapter's own list and adds the given items to it, so later changes to the
     * caller's list are not seen here.
     */
    public void setItems(List<IChatItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends the item and then redraws every row, not only the new one.
     */
    public void addItem(IChatItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }
}
