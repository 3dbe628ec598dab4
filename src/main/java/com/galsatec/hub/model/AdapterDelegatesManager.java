package com.galsatec.hub.model;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the delegates of one adapter. A delegate's view type is its registration index, so the
 * first delegate added gets type 0, the next type 1 and so on; the first delegate that claims a
 * position wins.
 *
 * @param <T> the data set type shared by all delegates
 */
public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate) {
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null");
        }
        // Registration order fixes the view types. If the same delegate is added twice, its second
        // index is never returned by getItemViewType.
        delegates.add(delegate);
        return this;
    }

    /**
     * Throws when no registered delegate claims the item, so every row kind must have a delegate.
     */
    public int getItemViewType(T items, int position) {
        // The scan runs in registration order, so a delegate added earlier shadows a later one for
        // any position both claim.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No AdapterDelegate added for item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder(parent);
    }

    /**
     * The delegate is picked from the holder's view type, which is the type it was created for.
     */
    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onBindViewHolder(items, position, holder);
    }

    private AdapterDelegate<T> getDelegate(int viewType) {
        // Rejects any type that is not a registration index, e.g. 3 when only three delegates
        // (types 0 to 2) are registered.
        if (viewType < 0 || viewType >= delegates.size()) {
            throw new IllegalArgumentException("No AdapterDelegate added for view type " + viewType);
        }
        return delegates.get(viewType);
    }
}
