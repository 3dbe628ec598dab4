/*
 * Lists hub-shipper orders that are dispatched and have no handover recorded, for the current
 * relation. getSelection's clause selects the rows, buildItems groups them by a grouping
 * preference kept apart from the allocated tab's, and AllowHandshakeAdapter renders them. Server
 * loads ask for HandoverSearchType.NONE, in line with the local handover_type IS NULL test.
 * Long-press and footer taps open screens that target SinglePickupGroupOrderList.
 */
package com.galsatec.hub.ui.fragments.hubShipper;

import android.database.Cursor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.order.AllowHandshakeAdapter;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.RecallOrderResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.SingleGroupOrderList;
import com.galsatec.hub.ui.SinglePickupGroupOrderList;
import com.galsatec.hub.ui.fragments.HubGroupOrderListFragment;
import com.galsatec.hub.ui.BatchOperationActivity;

import java.util.List;

import rx.Observable;

public class HubShipperDispatched2Fragment extends HubGroupOrderListFragment {


    @Override
    protected String getSelection() {
        StringBuilder selection = new StringBuilder();
        selection.append("role=" + TokenOwnerRole.HubShipper.ordinal());
        selection.append(" AND ");
        // Half-open range: a row at MILESTONE_3 matches, while a row at MILESTONE_4 does not and
        // is left to the allocated or picked tabs' conditions.
        selection.append("milestone>=" + MilestoneNumber.MILESTONE_3.ordinal());
        selection.append(" AND ");
        selection.append("milestone<" + MilestoneNumber.MILESTONE_4.ordinal());
        selection.append(" AND  ");
        selection.append("relation_id='" + getRelationDetails().getId() + "'");
        selection.append(" AND  ");
        // Any row that carries a handover type is excluded here, whatever its milestone.
        selection.append("handover_type IS NULL ");

        Log.i(tag, "getSelection: " + selection.toString());
        return selection.toString();
    }

    @Override
    public boolean onItemLongClick2(OrderItem item) {
        // Uses buildIntent rather than buildIntentWithBatch; the rowId is passed only when the
        // child supports batch operations, otherwise -1L.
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
        return new AllowHandshakeAdapter(getContext());
    }

    @Override
    public Observable<ResponseOrderList> createRequest(int p) {
        return repository.getHelper().loadHubShipperDispatched(HandoverSearchType.NONE, p);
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
        // TRUCK_AND_DRIVER groups are built by loadAllGroups without a grouping column; every
        // other grouping type is grouped by its mapped column.
        if (getGroupingType() == GroupingType.TRUCK_AND_DRIVER) {
            return OrderUtils.loadAllGroups(getContext(), selection, getChildSortOrder(), data, timeIntervalInDay);
        } else {
            return OrderUtils.loadGroupsByColumn(getContext(), selection, getChildSortOrder(), data, timeIntervalInDay, groupingColumn);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public GroupingType getGroupingType() {
        // Reads getGroupingDispatched, so this tab's grouping is chosen independently of the
        // allocated tab's; the same values() index range applies.
        return GroupingType.values()[orderHelper.getGroupingDispatched()];
    }

}
