/*
 * Shows the consignee's orders that are waiting to be received, restricted to the current relation
 * and to milestones above MILESTONE_1 up to and including MILESTONE_4. The base list fragment
 * fetches pages through createRequest and then turns the cursor into grouped rows with buildItems,
 * which reuses getSelection, getChildSortOrder and the grouping type read from the stored
 * preference. A long press on a row opens the batch screen for that group, and a footer tap opens
 * the full single-group list. Both use SingleCDeliveryGroupOrderList as the target list.
 */
package com.galsatec.hub.ui.fragments.consignee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.BatchOperationActivity;
import com.galsatec.hub.ui.SingleCDeliveryGroupOrderList;
import com.galsatec.hub.ui.SingleGroupOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;
import com.galsatec.hub.util.OrderUtils;

import java.util.List;

import rx.Observable;

/**
 * 交货的第一个页面，待收货
 */
public class ConsigneeAllocatedFragment extends BaseGroupOrderListFragment {


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getSelection() {
    // Enum ordinals are inlined into the SQL, so reordering TokenOwnerRole or MilestoneNumber
    // changes which rows match. The milestone range here ends at MILESTONE_4 inclusive, and the
    // delivered tab starts just above it, so the two tabs never overlap.
    String roleSQL = "role=" + TokenOwnerRole.Consignee.ordinal();
    String milestoneSQL1 = "milestone>" + MilestoneNumber.MILESTONE_1.ordinal();
    String milestoneSQL2 = "milestone<=" + MilestoneNumber.MILESTONE_4.ordinal();
    // The relation id is quoted inline as a string literal, which is why getSelectionArgs is not
    // needed for this filter.
    String relationIdSQL = "relation_id='" + getRelationDetails().getId() + "'";

    return roleSQL + " AND " + milestoneSQL1 + " AND " + milestoneSQL2 + " AND  " + relationIdSQL;
  }

  @Override
  public boolean onItemLongClick2(OrderItem item) {
    // A row id is passed only when the child supports batch operations. Otherwise -1 is sent in
    // its place.
    startActivity(
        BatchOperationActivity.buildIntent(
            getContext(),
            getGroupingType(),
            item.queryParamter,
            true,
            item.childValue.isSupportBatch() ? item.childValue.rowId : -1,
            SingleCDeliveryGroupOrderList.class));
    // The batch screen is started first, and the base class's return value is then passed through
    // unchanged.
    return super.onItemLongClick2(item);
  }

  @Override
  public void onFooterClick(int position, OrderItem orderItem2) {
    startActivity(SingleGroupOrderList.newIntent(getContext(), getGroupingType(), orderItem2.queryParamter, SingleCDeliveryGroupOrderList.class));
  }

  @Override
  public OrderListAdapter createAdapter() {
    return new com.galsatec.hub.adapter.order.HandshakeStateAdapter(getContext());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public Observable<ResponseOrderList> createRequest(int page) {
    return repository.getHelper().syncConsigneeAllocated(page);
  }

  @Override
  public List<OrderItem> buildItems(Cursor data) {
    String group = OrderUtils.getGroupingColumn(getGroupingType());
    int LIMIT=orderHelper.getVisibleItemNumber();
    String selection = getSelection();
    boolean isDriver = getGroupingType() == GroupingType.TRUCK_AND_DRIVER;
    // Truck-and-driver grouping loads every group without a grouping column. Every other grouping
    // builds upcoming-date groups keyed on the column for that type. Both branches are capped at
    // the visible item count.
    if (isDriver) {
      return OrderUtils.loadAllGroups(getContext(), selection, getChildSortOrder(), data, LIMIT);
    }
    else {
      return OrderUtils.loadUpcomingDateGroups(getContext(), selection, getChildSortOrder(), data, LIMIT, group);
    }
  }

  @Override
  public GroupingType getGroupingType() {
    // The stored preference is an ordinal index into GroupingType. An index outside the enum's
    // range throws ArrayIndexOutOfBoundsException.
    return GroupingType.values()[orderHelper.getGroupingCAllocated()];
  }

  @Override
  public String getChildSortOrder() {
    return "order_num ASC ";
  }
}
