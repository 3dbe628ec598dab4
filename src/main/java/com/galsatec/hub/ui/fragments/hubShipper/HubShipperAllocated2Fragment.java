/*
 * Lists hub-shipper orders that are allocated but not yet dispatched, for the current relation.
 * getSelection builds a raw SQL WHERE clause over local order rows, and buildItems reuses that
 * same clause when grouping the cursor by the column mapped from the stored grouping preference.
 * createRequest and createRecallRequest supply the remote loads. Long-press and footer taps open
 * batch or single-group screens, and both target SingleDispatchGroupOrderList. getGroupingType
 * reads orderHelper on each call, so a changed preference reaches both the grouping and the
 * intents.
 */
package com.galsatec.hub.ui.fragments.hubShipper;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.RecallOrderResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.SingleDispatchGroupOrderList;
import com.galsatec.hub.ui.SingleGroupOrderList;
import com.galsatec.hub.ui.fragments.HubGroupOrderListFragment;
import com.galsatec.hub.ui.BatchOperationActivity;

import java.util.List;

import rx.Observable;

public class HubShipperAllocated2Fragment extends HubGroupOrderListFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getSelection() {
        // Role and milestone tests compare enum ordinals, so reordering TokenOwnerRole or
        // MilestoneNumber constants changes which rows match. Example result for relation id R7:
        // role=<HubShipper> AND relation_id='R7' AND ((milestone from MILESTONE_1 up to but not
        // including MILESTONE_3) OR (milestone at MILESTONE_4 with HAND_OVER_IN)).
        StringBuilder selection = new StringBuilder();
        selection.append("role=" + TokenOwnerRole.HubShipper.ordinal());
        selection.append(" AND  ");
        selection.append("relation_id='" + getRelationDetails().getId() + "'");
        selection.append(" AND ");
        // These outer parentheses matter because SQL binds AND tighter than OR; without them the
        // MILESTONE_4 branch would match rows of any role and any relation.
        selection.append("(");
        {
            selection.append("(");
            {
                //------1. 先list集合里包含milestone大于等于1,小于3的所有订单
                selection.append("milestone>=" + MilestoneNumber.MILESTONE_1.ordinal());
                selection.append(" AND ");
                selection.append("milestone<" + MilestoneNumber.MILESTONE_3.ordinal());
            }
            selection.append(")");

            selection.append(" OR ");
            //-------2. 然后集合再加上milestone等于4 handover类型是IN的订单
            selection.append("(");
            {

                selection.append("milestone=" + MilestoneNumber.MILESTONE_4.ordinal());
                selection.append(" AND ");
                selection.append("handover_type='HAND_OVER_IN'");
            }
            selection.append(")");
        }
        selection.append(")");

        Log.i(tag, "getSelection: " + selection.toString());
        return selection.toString();
    }

    @Override
    public boolean onItemLongClick2(OrderItem item) {
        // The child's rowId is passed only when that child supports batch operations, otherwise
        // -1L, and the base class's long-click result is still returned.
        startActivity(
                BatchOperationActivity.buildIntentWithBatch(
                        getContext(),
                        getGroupingType(),
                        item.queryParamter,
                        true,
                        true,
                        item.childValue.isSupportBatch() ? item.childValue.rowId : -1L,
                        SingleDispatchGroupOrderList.class));
        return super.onItemLongClick2(item);
    }

    @Override
    public void onFooterClick(int position, OrderItem item) {
        startActivity(SingleGroupOrderList.newIntent(getContext(), getGroupingType(), item.queryParamter, SingleDispatchGroupOrderList.class));
    }

    @Override
    public OrderListAdapter createAdapter() {
        return new OrderListAdapter(getContext());
    }

    @Override
    public Observable<ResponseOrderList> createRequest(int p) {
        // The server load uses HandoverSearchType.ALL; the handover test is applied only locally,
        // to the MILESTONE_4 branch of getSelection.
        return repository.getHelper().loadHubShipperAllocated(HandoverSearchType.ALL, p);
    }

    @Override
    public Observable<RecallOrderResponse> createRecallRequest() {
        return repository.getHelper().loadShipperRecalled();
    }

    @Override
    public List<OrderItem> buildItems(Cursor data) {
        String groupingColumn = OrderUtils.getGroupingColumn(getGroupingType());

        int timeIntervalInDay = orderHelper.getVisibleItemNumber();
        String selection = getSelection();
        // Always groups by column here, TRUCK_AND_DRIVER included, unlike the dispatched tab.
        return OrderUtils.loadGroupsByColumn(getContext(), selection, getChildSortOrder(), data, timeIntervalInDay, groupingColumn);
    }

    @Override
    public GroupingType getGroupingType() {
        // The stored preference is used as an index into GroupingType.values(), so a value outside
        // that range throws ArrayIndexOutOfBoundsException.
        return GroupingType.values()[orderHelper.getGroupingAllocated()];
    }
}
