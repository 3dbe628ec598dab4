/*
 * Shows the consignee's orders that have passed MILESTONE_4, for the current relation, grouped by
 * fixed actual-delivery-time groups. Data is loaded through a filter-based request instead of
 * paged requests. The local query sorts by the grouping column in descending order and passes that
 * column to the content provider as a query parameter. buildItems turns the cursor into date
 * groups, and a pull to refresh reloads without the visible refresh flow.
 */
package com.galsatec.hub.ui.fragments.consignee;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.fragments.BaseGroupOrderListFragment;
import com.galsatec.hub.util.OrderUtils;

import java.util.List;

import rx.Observable;

/**
 * 交货的最后一个页面
 */
public class ConsigneeDeliveredFragment extends BaseGroupOrderListFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getSortOrder() {
    String group = OrderUtils.getGroupingColumn(getGroupingType());
    // The grouping type is fixed, so this always sorts by the actual-delivery-time column, newest
    // first.
    return group + " DESC";
  }

  @Override
  protected String getSelection() {
    String roleSql = "role=" + TokenOwnerRole.Consignee.ordinal();
    // Any milestone above MILESTONE_4 qualifies, which is the complement of the allocated tab's
    // upper bound.
    String milestoneSql = "milestone>" + MilestoneNumber.MILESTONE_4.ordinal();
    String relationIdSQL = "relation_id='" + getRelationDetails().getId() + "'";
    return roleSql + " AND " + milestoneSql + " AND  " + relationIdSQL;

  }

  @Override
  protected Uri getContentUri() {
    String group = OrderUtils.getGroupingColumn(getGroupingType());
    // The grouping column is sent as the "group" query parameter so the provider can group rows on
    // it.
    return OrderTable.CONTENT_URI.buildUpon().appendQueryParameter("group", group).build();
  }


  @Override
  public OrderListAdapter createAdapter() {
    return new com.galsatec.hub.adapter.order.HiddenChildAdapter(getContext());
  }

  @Override
  public void onRefresh() {
    // A user refresh is routed to the silent refresh path.
    refreshSilently();
  }


  @Override
  public Observable<ResponseOrderList> createFilteredRequest(String filter, boolean force) {
    // Only the filter reaches the repository, and the force flag is not passed on.
    return repository.getHelper().loadConsigneeDelivered(filter);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }


  @Override
  public List<OrderItem> buildItems(Cursor data) {
    String group = OrderUtils.getGroupingColumn(getGroupingType());
    String selection = getSelection();
    // Unlike the allocated tab, -1 is passed as the limit instead of the visible item count.
    return OrderUtils.loadDateGroups(getContext(), selection, getChildSortOrder(), data, -1, group);
  }


  @Override
  public GroupingType getGroupingType() {
    return GroupingType.ACTUAL_DELIVERY_TIME;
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
