/*
 * Lists shipper orders from MILESTONE_4 onward for the current relation, grouped by pickup date in
 * descending order, with paging and a filtered server search. getContentUri tags the order table
 * URI with the grouping column, getSelection supplies an inline clause with no arguments, and
 * buildItems turns the cursor into date groups using that same clause. HiddenChildAdapter renders
 * the result.
 */
package com.galsatec.hub.ui.fragments.shipper;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;

import java.util.List;

import rx.Observable;

public class ShipperPickedFragment extends BaseGroupOrderListFragment {


    @Override
    protected Uri getContentUri() {
        String groupingColumn = OrderUtils.getGroupingColumn(getGroupingType());
        // Example: the URI becomes CONTENT_URI with ?group=<column> appended, the column being the
        // one OrderUtils maps ACTUAL_PICKUP_TIME to.
        return OrderTable.CONTENT_URI.buildUpon().appendQueryParameter("group", groupingColumn).build();
    }

    @Override
    protected String[] getSelectionArgs() {
        // Null because the clause has its values written inline.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public OrderListAdapter createAdapter() {
        return new com.galsatec.hub.adapter.order.HiddenChildAdapter(getContext());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through refreshSilently in place of the base refresh.
        refreshSilently();
    }

    @Override
    public Observable<com.galsatec.hub.model.response.ResponseOrderList> createFilteredRequest(String complexSearch, boolean isP) {
        return repository.getHelper().loadShipperPicked(complexSearch);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getSortOrder() {
        return OrderUtils.getGroupingColumn(getGroupingType()) + " DESC";
    }

    @Override
    protected String getSelection() {
        String s1 = "role=" + TokenOwnerRole.Shipper.ordinal();
        // The lower bound is inclusive, complementing ShipperAllocatedFragment's strict upper
        // bound, so a row at MILESTONE_4 lands here.
        String s2 = "milestone>=" + MilestoneNumber.MILESTONE_4.ordinal();
        String s4 = "relation_id='" + getRelationDetails().getId() + "'";
        return s1 + " AND " + s2 + " AND  " + s4;
    }

    @Override
    public List<OrderItem> buildItems(Cursor data) {
        String groupingColumn = OrderUtils.getGroupingColumn(getGroupingType());
        String selection = getSelection();
        // Passes -1 as the interval, as the hub-shipper picked tab does.
        return OrderUtils.loadDateGroups(getContext(), selection, getChildSortOrder(), data, -1, groupingColumn);
    }

    @Override
    public GroupingType getGroupingType() {
        return GroupingType.ACTUAL_PICKUP_TIME;
    }

    @Override
    public boolean supportsLoadMore() {
        return true;
    }

    @Override
    public String getChildSortOrder() {
        // Orders rows within each date group by pick_actual_digit, descending.
        return "pick_actual_digit DESC ";
    }
}
