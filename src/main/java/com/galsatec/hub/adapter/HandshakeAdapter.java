/*
 * Shows a mixed list of handshake items by handing view-type lookup, holder creation and binding
 * to a delegates manager, which the constructor loads with four delegates. The adapter owns its
 * item list: setItems copies the caller's items into it and redraws every row. Later changes to
 * the caller's list therefore do not show until setItems runs again.
 */
package com.galsatec.hub.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.model.AdapterDelegatesManager;
import com.galsatec.hub.model.handshake.DividerDelegate;
import com.galsatec.hub.model.handshake.ExceptionItemDelegate;
import com.galsatec.hub.model.handshake.IHandshakeItem;
import com.galsatec.hub.model.handshake.MarkExItemDelegate;
import com.galsatec.hub.model.handshake.OrderItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class HandshakeAdapter extends RecyclerView.Adapter {
    private List<IHandshakeItem> items = new ArrayList<>();
    /**
     * Each call below gives the manager the whole item list and a position, not a single item.
     */
    private AdapterDelegatesManager<List<IHandshakeItem>> delegates = new AdapterDelegatesManager<>();
    private boolean enabled;

    public HandshakeAdapter() {
        registerDelegates();
    }

    private void registerDelegates() {
        delegates.addDelegate(new DividerDelegate());
        delegates.addDelegate(new OrderItemDelegate());
        delegates.addDelegate(new ExceptionItemDelegate());
        delegates.addDelegate(new MarkExItemDelegate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegates.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegates.getItemViewType(items, position);
    }

    public void setItems(List<IHandshakeItem> items) {
        this.items.clear();
        // A null argument makes addAll throw NullPointerException after the list has already been
        // cleared.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
