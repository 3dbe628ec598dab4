/*
 * Shows a plain list of order number strings, one text row each, taken from the list given to the
 * constructor. The list is kept as given, not copied, so later changes to it show once the adapter
 * is notified. A null list counts as empty.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;

import java.util.List;

public class OrderNoListAdapter extends RecyclerView.Adapter {

    private List<String> orderNos;
    private Context context;

    public OrderNoListAdapter(List<String> orderNos) {
        this.orderNos = orderNos;
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(R.layout.item_order_no_list, parent, false);
        // Stored from the parent while holders are created. Binding here only sets the order
        // number text.
        context = parent.getContext();
        return new OrderNoViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderNoViewHolder orderNoViewHolder = (OrderNoViewHolder) holder;
        // Position indexes the list directly, so the list must not shrink without notifying the
        // adapter.
        String orderNO = orderNos.get(position);
        orderNoViewHolder.orderNoText.setText(orderNO);
    }

    @Override
    public int getItemCount() {
        // Null counts as zero rows, so binding, which reads the list directly, never runs on a
        // null list.
        return orderNos == null ? 0 : orderNos.size();
    }

    public static class OrderNoViewHolder extends BaseViewHolder {

        public TextView orderNoText;

        public OrderNoViewHolder(View itemView) {
            super(itemView);
            orderNoText = (TextView) itemView.findViewById(R.id.tv_order_no);
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
