/*
 * Backs an expandable list in which the groups are the list given to setGroups and each group's
 * orders are its children. Positions index straight into that list, so an out-of-range position
 * throws. setGroups and setSelectMode redraw the list, while setGroupColumn only stores the column
 * for subclasses and redraws nothing.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.galsatec.hub.model.GroupItem;
import com.galsatec.hub.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable-list adapter over order groups: each group is the value of the grouping column and
 * its orders. Subclasses draw the group and order rows.
 */
public abstract class OrderGroupAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected List<GroupItem> groups = new ArrayList<>();
    protected String groupColumn;
    /**
     * Read by subclasses when drawing rows; changing it through setSelectMode redraws every row.
     */
    protected boolean selectMode;

    public OrderGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all groups; a null list empties the adapter.
     */
    public void setGroups(List<GroupItem> groups) {
        // The given list itself is stored, so a caller that changes it afterwards must notify.
        this.groups = groups == null ? new ArrayList<GroupItem>() : groups;
        notifyDataSetChanged();
    }

    public List<GroupItem> getGroups() {
        return groups;
    }

    public void setGroupColumn(String groupColumn) {
        this.groupColumn = groupColumn;
    }

    public String getGroupColumn() {
        return groupColumn;
    }

    public OrderDetail getOrder(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOrders().get(childPosition);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getOrders().size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public OrderDetail getChild(int groupPosition, int childPosition) {
        return getOrder(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are only positions, in line with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Long rowId = getOrder(groupPosition, childPosition).rowId;
        // An order without a row id falls back to its child position; for example, the third order
        // of a group with no row id gets id 2.
        return rowId == null ? childPosition : rowId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every order row can be clicked.
        return true;
    }
}
