/*
 * Renders an expandable order list that is split into groups. A group row shows the group's name
 * and how many orders it holds. A child row shows one order's display number above its pickup and
 * delivery company names. Rows come from the inherited getGroup and getOrder lookups, and each
 * method reuses the row view it is given.
 */
package com.galsatec.hub.adapter.grouped;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderGroupAdapter;
import com.galsatec.hub.model.GroupItem;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.util.OrderUtils;

/**
 * Draws each group as its name with the number of its orders, and each order as its number over
 * the pickup and delivery companies.
 */
public class GroupedOrderAdapter extends OrderGroupAdapter {

    public GroupedOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent supplies the layout params, but attachToRoot is false because the list
            // attaches the returned row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_group_item, parent, false);
        }
        GroupItem group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.txt_group)).setText(group.getName());
        ((TextView) convertView.findViewById(R.id.txt_total))
                .setText(context.getString(R.string.order_count, group.getOrders().size()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The same reuse rule applies here: a new row is inflated only when no old one is
            // passed in.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grouped_order, parent, false);
        }
        OrderDetail order = getOrder(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(OrderUtils.getDisplayOrderNumber(order));
        // If an order has no pickup or delivery detail, that side is left empty, so an order with
        // neither shows only the arrow.
        String from = order.pickupDetail == null ? "" : order.pickupDetail.getCompanyName();
        String to = order.deliveryDetail == null ? "" : order.deliveryDetail.getCompanyName();
        ((TextView) convertView.findViewById(R.id.tv_subtitle)).setText(from + " → " + to);
        return convertView;
    }
}
