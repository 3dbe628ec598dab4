/*
 * Adapter delegate that renders MarkExceptionItem rows in a list of IHandshakeItem. It inflates
 * item_mark_exception into an OrderViewHolder. On each bind it shows or hides two boxes from the
 * item's flags: cdBox for damage or shortage, and rBox for rejection.
 */
package com.galsatec.hub.model.handshake;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.AdapterDelegate;

import java.util.List;

public class MarkExItemDelegate implements AdapterDelegate<List<IHandshakeItem>> {

  @Override
  public boolean isForViewType(List<IHandshakeItem> items, int position) {
      return items.get(position) instanceof MarkExceptionItem;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return OrderViewHolder.createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(List<IHandshakeItem> items, int position,
                               RecyclerView.ViewHolder holder) {
      MarkExceptionItem mdf = (MarkExceptionItem)items.get(position);
      OrderViewHolder vh = (OrderViewHolder) holder;
     // cdBox shows when either damage or shortage is flagged. A null flag counts as false, so only
     // true values reveal it.
     if (mdf.getDamaged() || mdf.getShoartage()) {
            vh.cdBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(vh.cdBox, View.VISIBLE);
        } else {
            vh.cdBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(vh.cdBox, View.GONE);
        }
        // Both branches set a value, so a recycled holder never keeps the previous row's
        // visibility.
        if (mdf.getRejected()) {
            vh.rBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(vh.rBox, View.VISIBLE);
        } else {
            vh.rBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(vh.rBox, View.GONE);
        }
  }

  public static class OrderViewHolder extends RecyclerView.ViewHolder {

      View cdBox;
      View rBox;

    public OrderViewHolder(View v) {
      super(v);
        // Lookups happen once per holder; binding then only toggles these two views.
        cdBox = v.findViewById(R.id.cdBox);
        rBox = v.findViewById(R.id.rBox);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mark_exception,
          parent, false);
      return new OrderViewHolder(view);
    }
  }
}
