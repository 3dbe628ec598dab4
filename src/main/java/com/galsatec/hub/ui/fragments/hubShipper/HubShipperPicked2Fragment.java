/*
 * Lists hub-shipper orders already picked up or handed out, for the current relation, and supports
 * paging and a filtered server search. Grouping is fixed to ACTUAL_PICKUP_TIME, so the group sort,
 * the date groups built in buildItems and the descending child order by pick_actual_digit all
 * follow that one choice. Pull-to-refresh calls refreshSilently in place of the base refresh.
 */
package com.galsatec.hub.ui.fragments.hubShipper;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;

import java.util.List;

import rx.Observable;

public class HubShipperPicked2Fragment extends BaseGroupOrderListFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        refreshSilently();
    }


    @Override
    public Observable<ResponseOrderList> createFilteredRequest(String complexSearch, boolean isP) {
        // The request always uses HandoverSearchType.OUT; only complexSearch is forwarded.
        return repository.getHelper().loadHubShipperPicked(HandoverSearchType.OUT, complexSearch);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getSortOrder() {
        // Descending order on the mapped grouping column; because getGroupingType is fixed, this
        // column never changes.
        return OrderUtils.getGroupingColumn(getGroupingType()) + " DESC";
    }

    @Override
    protected String getSelection() {
        StringBuilder selection = new StringBuilder();
        selection.append("role=" + TokenOwnerRole.HubShipper.ordinal());
        selection.append(" AND  ");
        selection.append("relation_id='" + getRelationDetails().getId() + "'");
        selection.append(" AND ");
        // Three OR branches inside one parenthesised group: past MILESTONE_4, exactly MILESTONE_4
        // with no handover, or any milestone with HAND_OVER_OUT. Example: a MILESTONE_4 row with
        // HAND_OVER_IN fails all three and is listed by the allocated tab instead.
        selection.append("(");
        {
            //-----1. 大于4的都算已被领走
            selection.append(
                    "milestone>" + MilestoneNumber.MILESTONE_4.ordinal());

            selection.append(" OR ");
            selection.append("(");
            {
                //--------2. 等于4且handover为空的也算被领走
                selection.append("milestone=" + MilestoneNumber.MILESTONE_4.ordinal());
                selection.append(" AND ");
                selection.append(
                        "handover_type IS NULL ");
            }
            selection.append(")");
            selection.append(" OR ");
            selection.append("handover_type='HAND_OVER_OUT'");

        }
        selection.append(")");
        Log.i(tag, "getSelection: " + selection.toString());
        return selection.toString();
    }

    @Override
    protected String[] getSelectionArgs() {
        // Null because every value is written into the clause itself, leaving no placeholders to
        // bind.
        return null;
    }

    @Override
    protected List<OrderItem> buildItems(Cursor data) {
        String groupingColumn = OrderUtils.getGroupingColumn(getGroupingType());
        String selection = getSelection();
        // Passes -1 as the interval where the allocated and dispatched tabs pass the visible item
        // number.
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
    public OrderListAdapter createAdapter() {
        OrderListAdapter adapter = new OrderListAdapter(getContext());
        adapter.setUseShipToGrouping(true);
        return adapter;
    }

    @Override
    public String getChildSortOrder() {
        return "pick_actual_digit DESC ";
    }
}
