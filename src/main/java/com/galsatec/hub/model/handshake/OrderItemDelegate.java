/*
 * Binds order entries of a handshake list into RecyclerView rows. isForViewType claims the
 * positions holding an OrderItem, and onCreateViewHolder inflates the row and caches the display
 * setting, the user's relation details and a Context. onBindViewHolder then fills the row from the
 * item's OrderDetail using those cached fields, so it relies on RecyclerView creating a holder
 * before binding one. A tap opens the order detail screen by source id, by database row URI or by
 * handing over the detail object itself. initAdditionalView then uses the user's role, the current
 * milestone and the display settings to decide which optional rows (ERP, from, to, remark) and
 * their container are shown.
 */
package com.galsatec.hub.model.handshake;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;

import java.util.List;
import java.util.Locale;

public class OrderItemDelegate implements AdapterDelegate<List<IHandshakeItem>> {

    /**
     * Relation details of the current user, reloaded from preferences in onCreateViewHolder;
     * initAdditionalView reads its role.
     */
    private RelationDetails user;
    private boolean isOrderOperational;
    /**
     * Display setting from SettingManager, reloaded each time a holder is created; it picks the
     * time label and which optional rows may appear.
     */
    private Setting setting;

    /**
     * Preferences give the ERP display flag, the relation details and the current token role.
     */
    AppPreferences sHelper = ServiceLocator.getInstance().getSettings();
    private SettingManager settingManager = SettingManager.getInstance();
    /**
     * Context of the parent RecyclerView, captured in onCreateViewHolder and used for string
     * lookups and for starting activities from click listeners.
     */
    Context context;

    /**
     * The cast to OrderItem in onBindViewHolder relies on this check.
     */
    @Override
    public boolean isForViewType(List<IHandshakeItem> items, int position) {
        return items.get(position) instanceof OrderItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // These fields are refreshed on every holder creation, so a changed setting reaches rows
        // only once a new holder is created.
        setting = settingManager.getSetting();
        user = sHelper.getRelationDetails();
        context = parent.getContext();

        return OrderViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(List<IHandshakeItem> items, int position,
                                 RecyclerView.ViewHolder holder) {
        // The details are final so the click listener below can capture them.
        final OrderDetail details = ((OrderItem) items.get(position)).getOrderDetail();

        OrderViewHolder viewHolder = ((OrderViewHolder) holder);
        String orderNumber = details.orderNumber;
        String erpNumber = details.erpNumber;
        // The ERP number replaces the order number only when the preference asks for it and the
        // order has a non-empty ERP number; otherwise the order number is shown.
        viewHolder.idTv.setText(sHelper.isShowErpNum() && !StringUtils.isEmpty(erpNumber)
                ? erpNumber : orderNumber);
        viewHolder.cargoTv.setText(getCargoInfo(details));
        // Which company is shown depends on the current role, see getCompany.
        viewHolder.fromTv.setText(getCompany(details));
        viewHolder.slaTv.setText(details.deliveryDetail.date);

        // Click routing takes the first match. A non-blank sourceId opens the screen by that id.
        // Otherwise a null rowId sends the whole OrderDetail as an intent extra. Otherwise the
        // screen gets OrderTable's item URI with the row id appended, so row 42 gives
        // CONTENT_ITEM_URI/42.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the VdsAgent hook before handling it.
                VdsAgent.onClick(this, v);
                String sourceId = details.sourceId;
                if (StringUtils.isNotBlank(sourceId) ){
                    OrderDetails2Activity.start(context, sourceId, false, false);
                }
                else {
                    Long rowId = details.rowId;
                    if (rowId == null) {
                        Intent intent = new Intent(context, OrderDetails2Activity.class)
                                .putExtra("EXTRA_IS_OPERATIONAL", false).putExtra("order_detail", details);
                        context.startActivity(intent);
                    } else {
                        Uri productUri = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI, "" + rowId);
                        Intent intent = new Intent(context, OrderDetails2Activity.class)
                                .putExtra("EXTRA_IS_OPERATIONAL", false);
                        intent.setData(productUri);
                        context.startActivity(intent);
                    }
                }

            }
        });

        // The label comes from the resource of the chosen TimeAppearance. Only CREATION,
        // SLA_PICKUP and SLA_DELIVERY supply a time, so any other value yields the label followed
        // by a single space.
        Setting.TimeAppearance timeAppearance = setting.getTimeAppearance();
        String timeLabel = context.getString(timeAppearance.getRes());

        String time = "";
        if (timeAppearance == Setting.TimeAppearance.CREATION) {
            time = details.getOrderCreateDate();
        } else if (timeAppearance == Setting.TimeAppearance.SLA_PICKUP) {
            time = details.pickupDetail.getShortDateString();
        } else if (timeAppearance == Setting.TimeAppearance.SLA_DELIVERY) {
            time = details.deliveryDetail.getShortDateString();
        }
        // This text replaces the delivery date set on slaTv earlier in this method.
        viewHolder.slaTv.setText(timeLabel + " " + time);
        initAdditionalView(viewHolder, details);
    }

    /**
     * Role and milestone checks compare enum ordinals, so they depend on the declaration order of
     * TokenOwnerRole and MilestoneNumber; the first matching branch wins, and every visibility
     * change is mirrored to VdsAgent.
     */
    private void initAdditionalView(OrderViewHolder viewHolder, OrderDetail orderDetail) {
        // Roles declared at or before Shipper hide the block only at exactly milestone 5.
        // HubConsignee hides it from milestone 5 on, and HubShipper from milestone 4 on. For
        // example, a HubShipper order at milestone 4 gets GONE, while at milestone 3 it gets
        // VISIBLE.
        if (user.role.ordinal() <= TokenOwnerRole.Shipper.ordinal()
                && orderDetail.currentMilestone.ordinal() == MilestoneNumber.MILESTONE_5.ordinal()) {
            viewHolder.additionalView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.GONE);
        } else if (user.role.ordinal() == TokenOwnerRole.HubConsignee.ordinal()
                && orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal()) {
            viewHolder.additionalView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.GONE);
        } else if (user.role.ordinal() == TokenOwnerRole.HubShipper.ordinal()
                && orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal()) {
            viewHolder.additionalView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.GONE);
        } else {
            viewHolder.additionalView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.VISIBLE);
        }

        viewHolder.tvErp.setText(orderDetail.erpNumber);
        // Each optional row is visible only when its setting flag is on and its text is not blank;
        // the text is set either way.
        int erpVisibility = setting.isErp() && StringUtils.isNotBlank(orderDetail.erpNumber)  ? View.VISIBLE : View.GONE;
        viewHolder.erpView.setVisibility(erpVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.erpView, erpVisibility);

        viewHolder.tvFrom.setText(orderDetail.pickupDetail.getCompanyName());
        int fromVisibility = setting.isFrom() && StringUtils.isNotBlank(orderDetail.pickupDetail.getCompanyName()) ? View.VISIBLE : View.GONE;
        viewHolder.fromView.setVisibility(fromVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.fromView, fromVisibility);

        viewHolder.tvTo.setText(orderDetail.deliveryDetail.getCompanyName());
        int toVisibility = setting.isTo() && StringUtils.isNotBlank(orderDetail.deliveryDetail.getCompanyName()) ? View.VISIBLE : View.GONE;
        viewHolder.toView.setVisibility(toVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.toView, toVisibility);

        viewHolder.tvRemark.setText(orderDetail.clientReferenceNumber);
        int remarkVisibility = setting.isRemark() && StringUtils.isNotBlank(orderDetail.clientReferenceNumber)  ? View.VISIBLE : View.GONE;
        viewHolder.remarkView.setVisibility(remarkVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.remarkView, remarkVisibility);

        // If none of the four rows ended up visible, the container is hidden even when the role
        // check made it visible. A container hidden by the role check is never reopened here, so
        // it stays hidden.
        if (viewHolder.erpView.getVisibility() != View.VISIBLE && viewHolder.fromView.getVisibility() != View.VISIBLE
                && viewHolder.toView.getVisibility() != View.VISIBLE && viewHolder.remarkView.getVisibility() != View.VISIBLE) {
            viewHolder.additionalView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.GONE);
        }
    }

    /**
     * Consignee and HubConsignee see the pickup company; every other role, including a null one,
     * sees the delivery company. The role comes from preferences here, not from the cached
     * user.role.
     */
    private String getCompany(OrderDetail orderDetail) {
        TokenOwnerRole role = sHelper.getCurrentTokenOwnerRole();
        if (role == TokenOwnerRole.Consignee || role == TokenOwnerRole.HubConsignee) {
            return orderDetail.pickupDetail.companyName;
        }
        return orderDetail.deliveryDetail.companyName;
    }

    private String getCargoInfo(OrderDetail data) {
        // Null totals count as zero, so an order without weight shows 0.00 with the kilogram unit.
        double weight = 0d;
        double volume = 0d;
        if (data.totalWeight != null) {
            weight = data.totalWeight.doubleValue();
        }
        if (data.totalVolume != null) {
            volume = data.totalVolume.doubleValue();
        }
        // Volume is rounded to two decimals, so 0.456 becomes 0.46; digits and separator follow
        // the default locale.
        String roundUp = String.format(Locale.getDefault(), "%.2f", volume);
        String kg;
        // Weights above 1000 are shown in tonnes: 1500 becomes 1.50 plus unit_t, while exactly
        // 1000 stays 1000.00 plus unit_kg.
        if (weight > 1000) {
            kg = String.format(Locale.getDefault(), "%.2f", weight / 1000) + context.getString(R.string.unit_t);
        } else {
            kg = String.format(Locale.getDefault(), "%.2f", weight) + context.getString(R.string.unit_kg);
        }
        // Fills the cargo_info_format1 resource with the quantity, the weight with its unit and
        // the rounded volume, in that order.
        String info = String.format(context.getString(R.string.cargo_info_format1),
                String.valueOf(data.totalQuantity), kg, roundUp);
        return info;
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView idTv;
        public TextView cargoTv;
        public TextView fromTv;
        public TextView slaTv;
        public TextView tvErp;
        public TextView tvFrom;
        public TextView tvTo;
        public TextView tvRemark;
        public View additionalView;
        public View erpView;
        public View fromView;
        public View toView;
        public View remarkView;
        public Context context;

        public OrderViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            idTv = (TextView) itemView.findViewById(R.id.txt_title);
            cargoTv = (TextView) itemView.findViewById(R.id.txt_orderinfo);
            fromTv = (TextView) itemView.findViewById(R.id.txt_subtitle);
            slaTv = (TextView) itemView.findViewById(R.id.txt_sla);
            tvErp = (TextView) itemView.findViewById(R.id.tv_erp);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tvTo = (TextView) itemView.findViewById(R.id.tv_to);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            additionalView = itemView.findViewById(R.id.additionalView);
            erpView = itemView.findViewById(R.id.erpView);
            fromView = itemView.findViewById(R.id.fromView);
            toView = itemView.findViewById(R.id.toView);
            remarkView = itemView.findViewById(R.id.remarkView);
        }

        /**
         * Inflates without attaching to the parent; RecyclerView attaches the row itself.
         */
        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_child_xtt_consignee_item, parent, false);
            return new OrderViewHolder(view);
        }
    }
}
