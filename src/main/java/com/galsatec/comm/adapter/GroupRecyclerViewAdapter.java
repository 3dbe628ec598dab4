/*
 * Drives a RecyclerView from one flat list of rows, each tagged with an ItemType. getItemViewType
 * hands RecyclerView the type's ordinal. onCreateViewHolder turns that number back into a header,
 * footer or child holder built by the subclass. onBindViewHolder reads the row's type again to
 * pick the matching bind method. The holder classes route clicks to the adapter's single listener,
 * which they look up at click time.
 */
package com.galsatec.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a flat list of header, child and footer rows. The view type of a row
 * is the ordinal of its ItemType; subclasses build and bind each kind.
 */
public abstract class GroupRecyclerViewAdapter<T extends BaseItemModel>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Starts empty, so getItemCount is 0 before setAllData. setAllData stores the caller's list
     * itself, not a copy, so later edits to that list show after the next notify.
     */
    protected List<T> data = new ArrayList<>();
    private OnRecyclerItemclickListener onRecyclerItemclickListener;

    /**
     * Both callbacks return whether the click was handled.
     */
    public interface OnRecyclerItemclickListener {
        boolean onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public GroupRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows; a null list empties the adapter.
     */
    public void setAllData(List<T> items) {
        data = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnRecyclerItemclickListener(OnRecyclerItemclickListener listener) {
        this.onRecyclerItemclickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type must be non-null because it is dereferenced here; for example a CHILD
        // row gives view type 1, which onCreateViewHolder sends to getChildView.
        return getItem(position).type.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.HEADER.ordinal()) {
            return getHeaderView(inflater, parent);
        } else if (viewType == ItemType.FOOTER.ordinal()) {
            return getFooterView(inflater, parent);
        }
        return getChildView(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type test as onCreateViewHolder, so each bind method receives a holder
        // made by its matching get...View method and subclasses may cast it.
        ItemType type = getItem(position).type;
        if (type == ItemType.HEADER) {
            bindHeaderViewHolder(holder, position);
        } else if (type == ItemType.FOOTER) {
            bindFooterViewHolder(holder, position);
        } else {
            bindChildViewHolder(holder, position);
        }
    }

    protected abstract RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getChildView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindChildViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Passes clicks and long clicks of its row to the adapter's OnRecyclerItemclickListener with
     * the row's adapter position.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Registering both listeners here makes every row's whole item view clickable. The holder
         * is an inner class so it can reach the adapter's listener field, and a listener set after
         * the holder was built still applies.
         */
        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerItemclickListener != null) {
                // The listener's return value is ignored for plain clicks. getAdapterPosition can
                // be RecyclerView.NO_POSITION (-1) while a row is being removed, so listeners
                // should check it before calling getItem.
                onRecyclerItemclickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false when there is no listener, or when the listener declines, leaves the
            // long press unconsumed, so Android also delivers the normal click when the finger
            // lifts.
            return onRecyclerItemclickListener != null
                    && onRecyclerItemclickListener.onItemLongClick(v, getAdapterPosition());
        }
    }

    public class BaseHeaderViewHolder extends BaseViewHolder {
        public BaseHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BaseChildViewHolder extends BaseViewHolder {
        public BaseChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BaseFooterViewHolder extends BaseViewHolder {
        public BaseFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
