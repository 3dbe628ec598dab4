/*
 * Lists shipper orders that are allocated but not yet picked, for the current relation.
 * getSelection's AND-only clause selects the rows, and buildItems groups them into upcoming-date
 * groups, or into all groups for TRUCK_AND_DRIVER, using the preference read through
 * getGroupingSAllocated. HandshakeStateAdapter renders the rows, and long-press and footer taps
 * open screens that target SinglePickupGroupOrderList.
 */
package com.galsatec.hub.ui.fragments.shipper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.SingleGroupOrderList;
import com.galsatec.hub.ui.SinglePickupGroupOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;
import com.galsatec.hub.ui.BatchOperationActivity;

import java.util.List;

import rx.Observable;

public class ShipperAllocatedFragment extends BaseGroupOrderListFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getSelection() {
        String s1 = "role=" + TokenOwnerRole.Shipper.ordinal();
        // Both bounds are strict: a MILESTONE_1 row is excluded, unlike the hub-shipper allocated
        // tab, and a MILESTONE_4 row falls to ShipperPickedFragment's inclusive test.
        String s2 = "milestone>" + MilestoneNumber.MILESTONE_1.ordinal();
        String s3 = "milestone<" + MilestoneNumber.MILESTONE_4.ordinal();
        String s4 = "relation_id='" + getRelationDetails().getId() + "'";
        // All terms are joined by AND, so no parentheses are needed.
        return s1 + " AND " + s2 + " AND " + s3 + " AND  " + s4;
    }


    @Override
    public boolean onItemLongClick2(OrderItem item) {
        // The child's rowId is passed only when it supports batch operations, otherwise -1L.
        startActivity(
                BatchOperationActivity.buildIntent(
                        getContext(),
                        getGroupingType(),
                        item.queryParamter, true,
                        item.childValue.isSupportBatch() ? item.childValue.rowId : -1L,
                        SinglePickupGroupOrderList.class));
        return super.onItemLongClick2(item);
    }

    @Override
    public void onFooterClick(int position, OrderItem item) {
        startActivity(SingleGroupOrderList.newIntent(getContext(), getGroupingType(), item.queryParamter, SinglePickupGroupOrderList.class));
    }

    @Override
    public OrderListAdapter createAdapter() {
        return new com.galsatec.hub.adapter.order.HandshakeStateAdapter(getContext());
    }

    @Override
    public Observable<ResponseOrderList> createRequest(int p) {
        // Unlike the hub-shipper loads, no handover type is sent, only the page value p.
        return repository.getHelper().loadShipperAllocated(p);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public List<OrderItem> buildItems(Cursor data) {
        String groupingColumn = OrderUtils.getGroupingColumn(getGroupingType());

        int timeIntervalInDay = orderHelper.getVisibleItemNumber();
        String selection = getSelection();
        if (getGroupingType() == GroupingType.TRUCK_AND_DRIVER) {
            return OrderUtils.loadAllGroups(getContext(), selection, getChildSortOrder(), data, timeIntervalInDay);
        } else {
            // Non-truck groupings use loadUpcomingDateGroups rather than the plain column grouping
            // used by the hub-shipper tabs.
            return OrderUtils.loadUpcomingDateGroups(getContext(), selection, getChildSortOrder(), data, timeIntervalInDay, groupingColumn);
        }
    }

    @Override
    public GroupingType getGroupingType() {
        // The stored preference indexes GroupingType.values(), so it has to stay within that
        // range.
        return GroupingType.values()[orderHelper.getGroupingSAllocated()];
    }
}
