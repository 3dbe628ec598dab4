package com.galsatec.hub.adapter.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.model.OrderDetail;

/**
 * Order list that marks the orders which may be handed over by handshake. In the selection
 * summary, "batch" means an order that can handshake: allBatchable when every checked order can,
 * hasBatch when some can, hasNonBatch when some cannot.
 */
public class AllowHandshakeAdapter extends OrderListAdapter {

    public AllowHandshakeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindChildViewHolder(holder, position);
        OrderDetail order = getItem(position).childValue;
        TextView stateText = holder.itemView.findViewById(R.id.tv_hs_state);
        // Both branches set the visibility, so a recycled row never keeps the mark of the order it
        // showed before.
        stateText.setVisibility(order.isCanHandshake() ? View.VISIBLE : View.GONE);
    }

    @Override
    public CheckSummary buildSelection(boolean isBuildDetail) {
        // The details are always asked for, because the loop below needs the checked orders even
        // when the caller does not.
        CheckSummary summary = super.buildSelection(true);
        // With nothing checked allBatchable stays false; any checked order that cannot handshake
        // clears it again.
        summary.allBatchable = summary.checkedCount > 0;
        for (OrderDetail order : summary.orderDetails) {
            if (order.isCanHandshake()) {
                summary.hasBatch = true;
            } else {
                summary.allBatchable = false;
                summary.hasNonBatch = true;
            }
        }
        // The details are dropped only after the flags are worked out from them.
        if (!isBuildDetail) {
            summary.orderDetails = null;
        }
        return summary;
    }
}
