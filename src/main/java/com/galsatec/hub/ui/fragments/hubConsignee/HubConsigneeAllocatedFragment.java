/*
 * Shows hub-consignee orders waiting to be accepted, for the current relation. These are orders at
 * MILESTONE_1 or above but below MILESTONE_4 that have no handover type. Pages come from
 * createRequest, and recalled orders come from a separate recall request. buildItems groups the
 * local rows by the column for the grouping type read from the stored preference.
 */
package com.galsatec.hub.ui.fragments.hubConsignee;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.RecallOrderResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.fragments.HubGroupOrderListFragment;
import com.galsatec.hub.util.OrderUtils;

import java.util.List;

import rx.Observable;

/**
 * 提货的第一个页面，待接单
 */
public class HubConsigneeAllocatedFragment extends HubGroupOrderListFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder();
        String roleSQL = "role=" + TokenOwnerRole.HubConsignee.ordinal();
        // The range is MILESTONE_1 inclusive to MILESTONE_4 exclusive, and the picked tab starts
        // at MILESTONE_4. Requiring a null handover_type means any order that already has a
        // handover type falls out of this tab and into the delivered tab's OR clause.
        String milestoneSQL = "milestone>=" + MilestoneNumber.MILESTONE_1.ordinal();
        String milestoneSQL2 = "milestone<" + MilestoneNumber.MILESTONE_4.ordinal();
        String relationIdSQL = "relation_id='" + getRelationDetails().getId() + "'";
        String handoverTypeSql = "handover_type IS NULL ";

        stringBuilder.append(roleSQL)
                .append(" AND ")
                .append(milestoneSQL)
                .append(" AND ")
                .append(milestoneSQL2)
                .append(" AND  ")
                .append(relationIdSQL)
                .append(" AND  ")
                .append(handoverTypeSql);
        // The built selection is logged on every call, and buildItems calls this method too.
        Log.i(tag, "getSelection: " + stringBuilder.toString());
        return stringBuilder.toString();
    }


    @Override
    public Observable<ResponseOrderList> createRequest(int page) {
        // Server pages are requested with HandoverSearchType.NONE.
        return repository.getHelper().loadHubConsigneeAllocated(HandoverSearchType.NONE, page);
    }

    @Override
    public Observable<RecallOrderResponse> createRecallRequest() {
        // Recalled orders are fetched through a dedicated consignee recall request.
        return repository.getHelper().loadConsigneeRecalled();
    }


    @Override
    public List<OrderItem> buildItems(Cursor data) {
        String selection = getSelection();
        String group = OrderUtils.getGroupingColumn(getGroupingType());
        int LIMIT = orderHelper.getVisibleItemNumber();
        // This tab always groups by column, even for truck-and-driver grouping, unlike the picked
        // tab's branch.
        return OrderUtils.loadGroupsByColumn(getContext(), selection, getChildSortOrder(), data, LIMIT, group);

    }

    @Override
    public GroupingType getGroupingType() {
        // The preference index selects the GroupingType by ordinal, and an out-of-range index
        // throws ArrayIndexOutOfBoundsException.
        return GroupingType.values()[orderHelper.getGroupingHcAllocated()];
    }


}
