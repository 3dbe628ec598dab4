package com.galsatec.hub.adapter.order;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.adapter.OrderListAdapter;

/**
 * Order list for finished orders: each order row keeps its title, company, cargo and time, and
 * hides the extra detail lines (ERP number, from, to, remark).
 */
public class HiddenChildAdapter extends OrderListAdapter {

    public HiddenChildAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent binds the full row first; the extra lines are hidden again on every bind, so
        // a recycled row never shows them.
        super.bindChildViewHolder(holder, position);
        ((ChildViewHolder) holder).additionalView.setVisibility(View.GONE);
    }
}
