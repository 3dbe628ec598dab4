/*
 * Shows hub-consignee orders that have been accepted but not yet delivered, for the current
 * relation. These are orders at MILESTONE_4 exactly (at or above it and below MILESTONE_5) with no
 * handover type. Pages come from createRequest. buildItems builds groups from the cursor using
 * this selection and the grouping type read from the stored preference. A long press opens the
 * batch screen and a footer tap opens the single-group list, and both target
 * SingleDeliveryGroupOrderList. Rows leave this tab once they reach MILESTONE_5 or gain a handover
 * type, which moves them to the delivered tab's OR clause.
 */
package com.galsatec.hub.ui.fragments.hubConsignee;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.BatchOperationActivity;
import com.galsatec.hub.ui.SingleDeliveryGroupOrderList;
import com.galsatec.hub.ui.SingleGroupOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;
import com.galsatec.hub.util.OrderUtils;

import java.util.List;

import rx.Observable;

/**
 * 提货的第二个页面，已接单
 */
public class HubConsigneePickedFragment extends BaseGroupOrderListFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder();
        String roleSQL = "role=" + TokenOwnerRole.HubConsignee.ordinal();
        String relationIdSQL = "relation_id='" + getRelationDetails().getId() + "'";
        // The bounds are MILESTONE_4 inclusive and MILESTONE_5 exclusive, which sit between the
        // allocated tab's upper bound and the delivered tab's lower bound.
        String milestoneSQL = "milestone>=" + MilestoneNumber.MILESTONE_4.ordinal();
        String milestoneSQL2 = "milestone<" + MilestoneNumber.MILESTONE_5.ordinal();
        // A recorded handover type excludes the row here even below MILESTONE_5, because the
        // delivered tab claims such rows.
        String handoverTypeSql = "handover_type IS NULL ";

        stringBuilder.append(roleSQL)
                .append(" AND  ")
                .append(relationIdSQL)
                .append(" AND ")
                .append(milestoneSQL)
                .append(" AND ")
                .append(milestoneSQL2)
                .append(" AND ")
                .append(handoverTypeSql);
        Log.i(tag, "getSelection: " + stringBuilder.toString());
        return stringBuilder.toString();

    }

    @Override
    public boolean onItemLongClick2(OrderItem item) {
        // The batch screen receives the child's row id only when that child supports batch
        // operations. Otherwise it receives -1.
        startActivity(
                BatchOperationActivity.buildIntent(
                        getContext(),
                        getGroupingType(),
                        item.queryParamter,
                        true,
                        item.childValue.isSupportBatch() ? item.childValue.rowId : -1,
                        SingleDeliveryGroupOrderList.class));
        // The batch screen is started first, and the base class's return value is then passed
        // through unchanged.
        return super.onItemLongClick2(item);
    }

    @Override
    public void onFooterClick(int position, OrderItem orderItem2) {
        int previousPosition = position - 1;
        boolean allowAllToBatch = false;
        if (previousPosition > 0) {
            if (orderAdapter.getItem(previousPosition).type == ItemType.CHILD) {
                allowAllToBatch = orderAdapter.getItem(previousPosition).childValue.isMultipleTrucksAssigned;
            }
        }
        // The footer opens the whole group, identified by the footer item's query parameter, in
        // the delivery group list.
        startActivity(SingleGroupOrderList.newIntent(getContext(), getGroupingType(), orderItem2.queryParamter, SingleDeliveryGroupOrderList.class));
    }

    @Override
    public OrderListAdapter createAdapter() {
        // Uses the same handshake-state adapter as the consignee allocated tab.
        return new com.galsatec.hub.adapter.order.HandshakeStateAdapter(getContext());
    }

    @Override
    public Observable<ResponseOrderList> createRequest(int page) {
        // Server pages are requested with HandoverSearchType.NONE.
        return repository.getHelper().loadHubConsigneePicked(HandoverSearchType.NONE, page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public List<OrderItem> buildItems(Cursor data) {
        String group = OrderUtils.getGroupingColumn(getGroupingType());
        int LIMIT = orderHelper.getVisibleItemNumber();
        String selection = getSelection();
        // Truck-and-driver grouping loads all groups without a column. Other groupings group by
        // their column. Both are capped at the visible item count.
        boolean isDriver = getGroupingType() == GroupingType.TRUCK_AND_DRIVER;
        if (isDriver) {
            return OrderUtils.loadAllGroups(getContext(), selection, getChildSortOrder(), data, LIMIT);
        } else {
            return OrderUtils.loadGroupsByColumn(getContext(), selection, getChildSortOrder(), data, LIMIT, group);
        }
    }

    @Override
    public GroupingType getGroupingType() {
        // The preference index selects the GroupingType by ordinal, and an out-of-range index
        // throws ArrayIndexOutOfBoundsException.
        return GroupingType.values()[orderHelper.getGroupingHcPicked()];
    }

}
