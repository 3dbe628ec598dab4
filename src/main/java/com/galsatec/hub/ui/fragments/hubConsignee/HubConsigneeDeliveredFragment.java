/*
 * Shows hub-consignee orders that are finished, for the current relation. An order counts if it
 * has reached MILESTONE_5 or if a handover type has been recorded, whatever its milestone. Data is
 * loaded through a filter-based request with HandoverSearchType.ALL. The local query sorts by the
 * fixed actual-delivery-time grouping column, and buildItems turns the cursor into date groups
 * shown by a plain adapter that groups by ship-from. A pull to refresh reloads silently.
 */
package com.galsatec.hub.ui.fragments.hubConsignee;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;
import com.galsatec.hub.util.OrderUtils;

import java.util.List;

import rx.Observable;

/**
 * 提货的最后一个页面
 */
public class HubConsigneeDeliveredFragment extends BaseGroupOrderListFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // A user refresh is routed to the silent refresh path.
        refreshSilently();
    }

    @Override
    public Observable<ResponseOrderList> createFilteredRequest(String filter, boolean force) {
        // Both the filter and the force flag are forwarded, together with the ALL handover search
        // type.
        return repository.getHelper().loadHubConsigneeDelivered(HandoverSearchType.ALL, filter, force);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    protected String getSortOrder() {
        //按照时间排序
        String group = OrderUtils.getGroupingColumn(getGroupingType());
        // The grouping type is fixed, so this sorts by the actual-delivery-time column, newest
        // first.
        return group + " DESC";
    }


    @Override
    protected String getSelection() {
        //获取数据库中已收货的数据
        StringBuilder stringBuilder = new StringBuilder();
        String roleSQL = "role=" + TokenOwnerRole.HubConsignee.ordinal();
        String milestoneSQL = "milestone>=" + MilestoneNumber.MILESTONE_5.ordinal();
        String relationIdSQL = "relation_id='" + getRelationDetails().getId() + "'";
        String handoverSql = "handover_type IS NOT NULL ";
        // The parentheses are required. SQL binds AND tighter than OR, so without them the role
        // and relation filters would apply only to the milestone test, and any row with a handover
        // type would match regardless of role or relation.
        stringBuilder.append(roleSQL)
                .append(" AND  ")
                .append(relationIdSQL)
                .append(" AND ")
                .append("(")
                .append(milestoneSQL)
                .append(" OR ")
                .append(handoverSql)
                .append(")");
        Log.i(tag, "getSelection: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    @Override
    protected List<OrderItem> buildItems(Cursor data) {
        String group = OrderUtils.getGroupingColumn(getGroupingType());
        String selection = getSelection();
        // -1 is passed as the limit, as in the consignee delivered tab.
        return OrderUtils.loadDateGroups(getContext(), selection, getChildSortOrder(), data, -1, group);
    }

    @Override
    public GroupingType getGroupingType() {
        return GroupingType.ACTUAL_DELIVERY_TIME;
    }

    @Override
    public OrderListAdapter createAdapter() {
        // Ship-from grouping is switched on for this tab only.
        OrderListAdapter adapter = new OrderListAdapter(getContext());
        adapter.setUseShipFromGrouping(true);
        return adapter;
    }

    @Override
    public String getChildSortOrder() {
        return "delivery_actual_digit DESC ";
    }

    @Override
    protected String[] getSelectionArgs() {
        // No arguments are needed because every value is already inlined into the selection.
        return null;
    }

    @Override
    public boolean supportsLoadMore() {
        return true;
    }
}
