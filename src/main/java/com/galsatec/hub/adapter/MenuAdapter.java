/*
 * Shows menu entries by name, with a count badge on notification entries driven by a single shared
 * count. The item list is held by reference from setItems, and removeItem and addItem edit it in
 * place with matching remove and insert notifications. Taps reach an OnItemClickListener that each
 * holder captures at creation.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.MenuItem;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.OrderUtils;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {
    private List<MenuItem> items;
    private OnItemClickListener listener;
    private AppPreferences repository = ServiceLocator.getInstance().getSettings();
    /**
     * Shared by every NOTIFICATION row; setNotifyCount changes it and rebinds all rows.
     */
    private int notifyCount;
    private Context context;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so removeItem and addItem change that list, which must
     * therefore allow adding and removing.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a null or empty list, or for an index at or past the end.
     */
    public MenuItem getItem(int index) {
        if (items != null && items.size() > 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item, parent, false);

        // The listener is passed at creation time, so holders made before setItemClickListener
        // keep the older value.
        return new MenuViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MenuViewHolder vh = (MenuViewHolder) holder;

        MenuItem item = getItem(i);
        vh.nameView.setText(item.name);

        // Only NOTIFICATION rows update the badge. Other rows hide it, since a recycled holder
        // may carry a badge.
        if (item.type == MenuItem.MenuItemType.NOTIFICATION) {
            // A count of zero hides the badge; any other count shows it with the formatted number.
            vh.notifyView.setVisibility(notifyCount == 0 ? View.GONE : View.VISIBLE);
            vh.notifyView.setText(OrderUtils.formatCount(
                    notifyCount));
        } else {
            vh.notifyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Removes and notifies only this position, so other rows shift without a full rebind; the
     * position must be inside the list.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inserts at position and shifts later items up by one; for example, inserting at 0 into [A,
     * B] gives [new, A, B].
     */
    public void addItem(MenuItem data, int position) {
        items.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * <p>Provides a reference to the type of the row, used to populate the children view.</p>
     */
    public static class MenuViewHolder extends BaseMenuViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameView;
        public TextView notifyView;
        public OnItemClickListener listener;

        public MenuViewHolder(View v, OnItemClickListener listener) {
            this(v);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        public MenuViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_name);
            notifyView = v.findViewById(R.id.tv_notify);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position, which can be -1 while updates are
                // pending.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    public static abstract class BaseMenuViewHolder extends RecyclerView.ViewHolder {
        public BaseMenuViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Rebinds every row because any row may be the notification row.
     */
    public void setNotifyCount(int count) {
        this.notifyCount = count;
        notifyDataSetChanged();
    }
}
