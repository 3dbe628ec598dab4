/*
 * Renders a grouped order list of header, order and footer rows on top of
 * GroupRecyclerViewAdapter, with a check mode for picking orders. Order rows take their text from
 * an item pattern, chosen by the role in the relation details read from AppPreferences and by the
 * grouping settings. They show extra detail rows as the current Setting allows. Checks are kept in
 * checkedPositions and capped by maxChecked. toggleChecked, checkAllBatchable and clearChecked
 * change them and notify the OnCheckOrderListener, and buildSelection reads them back. setAllData,
 * or finishLoading after appending through getData, recounts order rows before the base class
 * takes the list.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.adapter.GroupRecyclerViewAdapter;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.listener.OnCheckOrderListener;
import com.galsatec.hub.model.BaseItemPattern;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.ItemPatternFactory;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.orders.ShipperGroupHeaderItem;
import com.galsatec.hub.util.AppPreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderListAdapter extends GroupRecyclerViewAdapter<OrderItem> {

    /**
     * Membership means checked, and the stored value is always true. Because the keys are adapter
     * positions, an entry points at whatever row sits at that position in data.
     */
    protected Map<Integer, Boolean> checkedPositions = new HashMap<>();
    protected boolean checkMode = false;
    /**
     * Row ids of order rows that do not support batch handling, appended on each setAllData pass.
     */
    protected List<Long> nonBatchRowIds = new ArrayList<>();

    protected String cargoInfoFormat = "";
    protected String unitKg, unitTon, unitPieces, unitPiece;

    /**
     * Used when neither grouping override below is switched on.
     */
    protected GroupingType groupingType = GroupingType.SHIP_FROM;
    protected AppPreferences relationLoader;
    /**
     * Loaded once in the constructor. Its role decides between the consignee and shipper item
     * patterns in bindChildViewHolder.
     */
    private RelationDetails relationDetails;
    private  int childCount;
    private boolean expandAll;
    private SettingManager settingManager = SettingManager.getInstance();
    /**
     * Re-read from SettingManager at the start of every bindChildViewHolder, and bindDetailFields
     * depends on that refresh having happened.
     */
    private Setting setting;
    /**
     * Maps an order number to its custom code string. While it is null, no row gets a custom code.
     */
    private Map customCodes;
    /**
     * Ceiling for the selection. toggleChecked and checkAllBatchable enforce it only while a check
     * listener is set.
     */
    private int maxChecked = 50;
    private OnCheckOrderListener checkListener;

    /**
     * When on, these force SHIP_FROM for consignee roles or SHIP_TO for all other roles, in place
     * of groupingType.
     */
    private boolean useShipFromGrouping, useShipToGrouping;
    /**
     * Lets order rows that do not support batch handling still show a usable checkbox in check
     * mode.
     */
    private boolean allowNonBatchCheck;

    public OrderListAdapter(Context context) {
        super(context);
        this.cargoInfoFormat = context.getString(R.string.cargo_info_format1);
        unitKg = context.getString(R.string.unit_kg);
        unitTon = context.getString(R.string.unit_t);
        unitPieces = context.getString(R.string.unit_pieces);
        unitPiece = context.getString(R.string.unit_piece);
        relationLoader = new AppPreferences(context);
        // Read only here, so a relation stored later does not reach this adapter.
        relationDetails = relationLoader.getRelationDetails();
    }

    /**
     * set value of every position for the recyclerView.
     *
     * @param items value of every position
     */
    @Override
    public void setAllData(List<OrderItem> items) {
        // Order rows are counted from zero on every call, so finishLoading can rerun this over the
        // whole list. For example, header, order, order, footer gives childCount 2. Each order
        // whose detail does not support batch handling adds its rowId to nonBatchRowIds.
        childCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == ItemType.CHILD) {
                childCount++;
                OrderDetail order = items.get(i).childValue;
                if (!order.isSupportBatch()) {
                    nonBatchRowIds.add(order.rowId);
                }
            }

        }
        super.setAllData(items);
    }

    /**
     * the view holder of a child (order) row
     */
    @Override
    protected RecyclerView.ViewHolder getChildView(LayoutInflater layoutInflater, ViewGroup parent) {
        // The inflater argument is not used. The layout is inflated from the parent's context with
        // attachToRoot false, as RecyclerView requires.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View childView = inflater.inflate(R.layout.order_child_xtt_consignee_item, parent, false);
        return new ChildViewHolder(childView);
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View headerView = layoutInflater.inflate(R.layout.order_group_item, parent, false);
        return new HeaderViewHolder(headerView);
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View footerView = layoutInflater.inflate(R.layout.order_footer_item, parent, false);
        return new FooterViewHolder(footerView);
    }

    /**
     * bind data to the header of the recycleView
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItem orderItem = getItem(position);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // Shipper group headers show the selection's date plus a cargo summary of total quantity,
        // weight and volume. Every other header shows its plain header text.
        if (orderItem instanceof ShipperGroupHeaderItem) {
            ShipperGroupHeaderItem model = (ShipperGroupHeaderItem) orderItem;
            headerViewHolder.groupText.setText(model.selection.getDate());
            BigDecimal totalWeight = new BigDecimal(model.selection.getTotalWeight());
            BigDecimal totalVolume = new BigDecimal(model.selection.getTotalVolume());
            headerViewHolder.totalText.setText(CTextUtils.getCargoSummary(context, model.selection.getTotalQuantity(), totalWeight, totalVolume));
        } else {
            headerViewHolder.groupText.setText(orderItem.headerValue);
        }
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItem allDataItem = getItem(position);
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // Footers show the item's footerVaule text unchanged.
        footerViewHolder.footerText.setText(allDataItem.footerVaule);
    }

    /**
     * bind data to the child of the recycleView
     */
    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched fresh on each bind, so a changed time appearance or detail flag shows on the
        // next redraw.
        setting = settingManager.getSetting();
        OrderItem orderItem = getItem(position);
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        OrderDetail orderRequest = orderItem.childValue;
        // The checkbox has three states. In check mode it is visible for rows that may be checked
        // and invisible, still taking space, for rows that may not. Outside check mode it is gone.
        // Each branch first tests the current visibility, so a recycled holder skips changes it
        // does not need.
        if (checkMode) {
            if (orderRequest.isSupportBatch() || allowNonBatchCheck) {
                if (childViewHolder.checkBox.getVisibility() != View.VISIBLE) {
                    childViewHolder.checkBox.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(childViewHolder.checkBox, View.VISIBLE);
                }
                Boolean isChecked = false;
                // A row is checked exactly when its position is a key in checkedPositions.
                if (checkedPositions.containsKey(position)) {
                    isChecked = true;
                }
                if (childViewHolder.checkBox.isChecked() != isChecked) {
                    childViewHolder.checkBox.setChecked(isChecked == null ? false : isChecked);
                }
            } else {
                if (childViewHolder.checkBox.getVisibility() != View.INVISIBLE) {
                    // Cleared and made unclickable, so a recycled holder cannot show or change a
                    // check on a row that may not be checked.
                    childViewHolder.checkBox.setChecked(false);
                    childViewHolder.checkBox.setClickable(false);
                    childViewHolder.checkBox.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(childViewHolder.checkBox, View.INVISIBLE);
                }
            }
        } else {
            if (childViewHolder.checkBox.getVisibility() != View.GONE) {
                childViewHolder.checkBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(childViewHolder.checkBox, View.GONE);
            }
        }

        BaseItemPattern itemPattern;
        // Consignee roles get the consignee pattern and every other role gets the shipper pattern.
        // The matching grouping override replaces groupingType when it is set.
        if (relationDetails.role == TokenOwnerRole.HubConsignee || relationDetails.role == TokenOwnerRole.Consignee) {
            if (useShipFromGrouping) {
                itemPattern = ItemPatternFactory.getHubConsigneePattern(context, orderRequest, GroupingType.SHIP_FROM);
            } else {
                itemPattern = ItemPatternFactory.getHubConsigneePattern(context, orderRequest, groupingType);
            }
        } else {
            if (useShipToGrouping) {
                itemPattern = ItemPatternFactory.getHubShipperPattern(context, orderRequest, GroupingType.SHIP_TO);
            } else {
                itemPattern = ItemPatternFactory.getHubShipperPattern(context, orderRequest, groupingType);
            }
        }
        // Null when no code map is set or the map has no entry for this order number.
        itemPattern.setCustomCode(getCustomCode(orderRequest.orderNumber));

        // Falls back to the ERP number when the pattern gives a blank id.
        String mainId = StringUtils.isBlank(itemPattern.getId()) ? orderRequest.erpNumber : itemPattern.getId();
        childViewHolder.titleText.setText(mainId);
        childViewHolder.subtitleText.setText(itemPattern.getCompany());
        childViewHolder.orderInfoText.setText(itemPattern.getCargo());
        // The label comes from the time appearance's string resource. Creation, SLA pickup and SLA
        // delivery add the matching date. Any other appearance leaves the date empty, so the line
        // is the label followed by a space.
        Setting.TimeAppearance timeText = setting.getTimeAppearance();
        String slaContent = context.getString(timeText.getRes());
        String slaTimeText;
        if (timeText == Setting.TimeAppearance.CREATION) {
            slaTimeText = orderRequest.getOrderCreateDate();
        } else if (timeText == Setting.TimeAppearance.SLA_PICKUP) {
            slaTimeText = orderRequest.pickupDetail.getShortDateString();
        } else if (timeText == Setting.TimeAppearance.SLA_DELIVERY) {
            slaTimeText = orderRequest.deliveryDetail.getShortDateString();
        } else {
            slaTimeText = "";
        }
        childViewHolder.slaText.setText(slaContent + " " + slaTimeText);
        bindDetailFields(childViewHolder, orderRequest);
    }

    /**
     * Each of the four detail rows is shown only when its Setting flag is on and its value is not
     * blank. For example, ERP enabled with a blank ERP number hides that row. The enclosing
     * additionalView is shown when at least one row is visible and hidden otherwise. Each
     * resulting visibility is reported to VdsAgent.
     */
    private void bindDetailFields(ChildViewHolder childViewHolder, OrderDetail orderRequest) {
        childViewHolder.erpText.setText(orderRequest.erpNumber);
        childViewHolder.erpLayout.setVisibility(setting.isErp() && StringUtils.isNotBlank(orderRequest.erpNumber) ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(childViewHolder.erpLayout, childViewHolder.erpLayout.getVisibility());
        childViewHolder.fromText.setText(orderRequest.pickupDetail.getCompanyName());
        childViewHolder.fromLayout.setVisibility(setting.isFrom() && StringUtils.isNotBlank(orderRequest.pickupDetail.getCompanyName()) ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(childViewHolder.fromLayout, childViewHolder.fromLayout.getVisibility());
        childViewHolder.toText.setText(orderRequest.deliveryDetail.getCompanyName());
        childViewHolder.toLayout.setVisibility(setting.isTo() && StringUtils.isNotBlank(orderRequest.deliveryDetail.getCompanyName()) ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(childViewHolder.toLayout, childViewHolder.toLayout.getVisibility());
        childViewHolder.remarkText.setText(orderRequest.clientReferenceNumber);
        childViewHolder.remarkLayout.setVisibility(setting.isRemark() && StringUtils.isNotBlank(orderRequest.clientReferenceNumber) ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(childViewHolder.remarkLayout, childViewHolder.remarkLayout.getVisibility());
        if (childViewHolder.erpLayout.getVisibility() == View.VISIBLE ||
                childViewHolder.fromLayout.getVisibility() == View.VISIBLE ||
                childViewHolder.toLayout.getVisibility() == View.VISIBLE ||
                childViewHolder.remarkLayout.getVisibility() == View.VISIBLE) {
            childViewHolder.additionalView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childViewHolder.additionalView, View.VISIBLE);
        } else {
            childViewHolder.additionalView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childViewHolder.additionalView, View.GONE);
        }
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    /**
     * Number of order rows counted by the last setAllData or finishLoading.
     */
    public int getChildItemCount() {
        return childCount;
    }

    /**
     * The live rows; a caller that appends to it calls finishLoading afterwards.
     */
    public List<OrderItem> getData() {
        // Returns the adapter's own list, not a copy. Rows appended to it are seen by the adapter
        // at once, but the row count and redraw wait for finishLoading.
        return data;
    }

    /**
     * Ends a load that appended rows through getData: recounts the order rows and redraws.
     */
    public void finishLoading() {
        setAllData(data);
    }

    /**
     * Entering or leaving check mode drops every check and redraws all rows. The check listener is
     * not told.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * toggle the checked state of a position
     *
     * @param position
     * @return whether the position is checked afterwards
     */
    public boolean toggleChecked(int position) {
        // Unchecking is never refused. Checking fails when a listener is set and the count has
        // reached maxChecked: the listener hears of the limit, nothing changes or redraws, and
        // false is returned. For example, with the default of 50 and 50 rows checked, checking a
        // 51st returns false.
        if (checkedPositions.containsKey(position)) {
            checkedPositions.remove(position);
        } else {
            if (checkListener != null && getCheckedCount() >= maxChecked) {
                checkListener.notifyCheckedCountMTLimit();
                return false;
            } else {
                checkedPositions.put(position, true);
            }
        }
        notifyItemChanged(position);
        if (checkListener != null) {
            checkListener.notifyChangeCheckedStatus();
        }
        return checkedPositions.containsKey(position);
    }

    /**
     * Reports how many positions are checked. The checked orders' details are added only when
     * isBuildDetail is true; otherwise orderDetails stays null. The three flags are returned as
     * false. The detail order follows the HashMap's key set, not row order.
     */
    public CheckSummary buildSelection(boolean isBuildDetail) {
        final CheckSummary summary = new CheckSummary();
        summary.allBatchable = false;
        summary.hasBatch = false;
        summary.hasNonBatch = false;
        if (isBuildDetail) {
            summary.orderDetails = new ArrayList<>();
        }
        Set<Integer> positions = checkedPositions.keySet();
        summary.checkedCount = positions.size();
        for (Integer position : positions) {
            // Reads childValue directly, so each checked position must still hold an order row.
            final OrderDetail item = getItem(position).childValue;
            if (isBuildDetail) {
                summary.orderDetails.add(item);
            }
        }
        return summary;
    }


    /**
     * select all the batchable
     *
     */
    public void checkAllBatchable() {
        // Walks every row and checks the order rows that support batch handling, adding to any
        // rows already checked. With a listener set it stops at the limit. Say maxChecked is 2 and
        // there are three batchable rows: the first two are checked, the third finds the count at
        // 2, and the method redraws, reports the limit and new status, and returns. Without a
        // listener no limit applies.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Relies on the base class reporting an order row's view type as the ordinal of
            // ItemType.CHILD.
            if (getItemViewType(i) == ItemType.CHILD.ordinal()) {
                OrderItem orderItem = data.get(i);
                OrderDetail orderDetail = orderItem.childValue;
                if (orderDetail.isSupportBatch()) {
                    if (getCheckedCount() >= maxChecked) {
                        if (checkListener != null) {
                            notifyDataSetChanged();
                            checkListener.notifyCheckedCountMTLimit();
                            checkListener.notifyChangeCheckedStatus();
                            return;
                        }
                    }
                    checkedPositions.put(i, true);
                }
            }
        }
        if (checkListener != null) {
            checkListener.notifyChangeCheckedStatus();
        }
        notifyDataSetChanged();
    }


    /**
     * set up the maximum size of the checked selection
     *
     * @param maxChecked
     */
    public void setMaxChecked(int maxChecked) {
        this.maxChecked = maxChecked;
    }

    /**
     * Unlike setCheckMode, this tells the check listener about the change before redrawing.
     */
    public void clearChecked() {
        checkedPositions.clear();
        if (checkListener != null) {
            checkListener.notifyChangeCheckedStatus();
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; the new grouping shows as rows are next bound.
     */
    public void setGroupingType(GroupingType groupingType) {
        this.groupingType = groupingType;
    }

    /**
     * the size of the checked selection
     *
     */
    public int getCheckedCount() {
        return checkedPositions.size();
    }

    /**
     * Without a listener, toggleChecked and checkAllBatchable skip the maxChecked limit and send
     * no notifications.
     */
    public void setCheckListener(OnCheckOrderListener checkListener) {
        this.checkListener = checkListener;
    }

    public static class CheckSummary {
        public int checkedCount = 0;
        public List<OrderDetail> orderDetails;
        public boolean allBatchable = true;
        public boolean hasNonBatch = false;
        public boolean hasBatch = false;
    }

    /**
     * Returns null when there is no map or no entry for the order number. The map value is cast to
     * String, so a value of any other type throws ClassCastException.
     */
    private String getCustomCode(String orderNumber) {
        String customCode = null;
        if (customCodes != null) {
            customCode = (String) customCodes.get(orderNumber);
        }
        return customCode;
    }

    public void setCustomCodes(Map customCodes) {
        this.customCodes = customCodes;
    }

    public boolean isExpandAll() {
        return expandAll;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public void setAllowNonBatchCheck(boolean allowNonBatchCheck) {
        this.allowNonBatchCheck = allowNonBatchCheck;
    }

    public void setUseShipFromGrouping(boolean useShipFromGrouping) {
        this.useShipFromGrouping = useShipFromGrouping;
    }

    public void setUseShipToGrouping(boolean useShipToGrouping) {
        this.useShipToGrouping = useShipToGrouping;
    }

    private class HeaderViewHolder extends BaseHeaderViewHolder {

        public TextView groupText;
        public TextView totalText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            groupText = itemView.findViewById(R.id.txt_group);
            totalText = itemView.findViewById(R.id.txt_total);
        }
    }

    private class FooterViewHolder extends BaseFooterViewHolder {

        public TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.txt_footer);
        }
    }

    /**
     * Holds the views of one order row. erpLayout, fromLayout, toLayout and remarkLayout are the
     * rows that bindDetailFields toggles, and additionalView is their container.
     */
    public class ChildViewHolder extends BaseChildViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView titleText;
        public TextView subtitleText;
        public TextView orderInfoText;
        public TextView slaText;
        public ImageView delayedIcon;
        public CheckBox checkBox;
        public TextView erpText;
        public TextView fromText;
        public TextView toText;
        public TextView remarkText;
        public View erpLayout;
        public View fromLayout;
        public View toLayout;
        public View remarkLayout;
        public View additionalView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.rb_check);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            delayedIcon = (ImageView) itemView.findViewById(R.id.iv_ex_delayed);
            subtitleText = (TextView) itemView.findViewById(R.id.txt_subtitle);
            orderInfoText = (TextView) itemView.findViewById(R.id.txt_orderinfo);
            slaText = (TextView) itemView.findViewById(R.id.txt_sla);
            erpText = (TextView) itemView.findViewById(R.id.tv_erp);
            fromText = (TextView) itemView.findViewById(R.id.tv_from);
            toText = (TextView) itemView.findViewById(R.id.tv_to);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            additionalView = itemView.findViewById(R.id.additionalView);
            erpLayout = itemView.findViewById(R.id.erpView);
            fromLayout = itemView.findViewById(R.id.fromView);
            toLayout = itemView.findViewById(R.id.toView);
            remarkLayout = itemView.findViewById(R.id.remarkView);
        }


    }
}
