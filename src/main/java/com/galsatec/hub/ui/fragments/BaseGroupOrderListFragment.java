/*
 * An order list that groups rows by one column. The column comes from
 * OrderUtils.getGroupingColumn, called with the subclass's getGroupingType. The query URI gets a
 * "group" parameter with that column, the projection is _id plus the column, the sort is ascending
 * on it, and there are no selection args. Children within a group are sorted by order_num. Tapping
 * a child opens its detail screen, unless the adapter is in check mode. Tapping a group footer
 * opens SingleGroupOrderList for that group's query parameter.
 */
package com.galsatec.hub.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.ui.SingleGroupOrderList;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.util.OrderUtils;

/**
 * 将Order按特定Key值分组
 */
public abstract class BaseGroupOrderListFragment extends BaseListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onItemClick2(int position, OrderItem orderItem) {
        // The row id becomes the last path segment. For example, a rowId of 42 gives
        // CONTENT_ITEM_URI followed by "/42".
        Long orderId = orderItem.childValue.rowId;
        Uri singleOrder = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI, orderId.toString());

        // In check mode a tap does not open the detail screen.
        if (!orderAdapter.isCheckMode()) {
            Intent intent = new Intent(getActivity(), OrderDetails2Activity.class)
                    .putExtra("EXTRA_IS_OPERATIONAL", true);
            intent.setData(singleOrder);
            startActivity(intent);
        }
    }


    @Override
    public void onFooterClick(int position, OrderItem item) {
        startActivity(SingleGroupOrderList.newIntent(getContext(),
                getGroupingType(),
                item.queryParamter,
                SingleGroupOrderList.class));
    }

    @Override
    public boolean onItemLongClick2(OrderItem orderItem) {
        return super.onItemLongClick2(orderItem);
    }

    @Override
    public OrderListAdapter createAdapter() {
        return new OrderListAdapter(getContext());
    }


    @Override
    protected String getSortOrder() {
        return OrderUtils.getGroupingColumn(getGroupingType()) + " ASC";
    }

    @Override
    protected Uri getContentUri() {
        String groupingColumn = OrderUtils.getGroupingColumn(getGroupingType());
        // The grouping column rides on the URI as ?group=<column>. It must match the column that
        // getSortOrder and getProjection use.
        return OrderTable.CONTENT_URI.buildUpon().appendQueryParameter("group", groupingColumn).build();
    }

    @Override
    protected String[] getProjection() {
        String[] groupingColumns = new String[2];
        groupingColumns[0] = "_id";
        groupingColumns[1] = OrderUtils.getGroupingColumn(getGroupingType());
        return groupingColumns;

    }

    @Override
    protected String[] getSelectionArgs() {
        // Null, so the query has no selection arguments.
        return null;
    }

    /**
     * Sorts the orders inside a group by order_num, ascending.
     */
    public String getChildSortOrder() {
        return "order_num ASC ";
    }



}
