/*
 * Binds a list of order details into RecyclerView rows, one ConsigneeViewHolder per row. Each bind
 * reads the current Setting from SettingManager and picks the counterpart company name from the
 * token owner's role and the order's milestone. It then formats count, weight and volume into a
 * cargo line and chooses which date to show after the time label. bindVisibility then shows the
 * optional ERP, from, to and remark rows from Setting flags and non-blank values, and collapses
 * their container when none shows. Row clicks reach the OnItemClickListener through the holder,
 * which receives the listener when it is created.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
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
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.util.AppPreferences;

import java.util.List;
import java.util.Locale;

public class ConsigneeAdapter extends RecyclerView.Adapter {

	private Context context;
	private String cargoInfoFormat = "";
	private String weightUnit;
	/**
	 * Read once when the adapter is built, so later binds by this instance keep using the role
	 * captured here.
	 */
	private RelationDetails relationDetails = ServiceLocator.getInstance().getSettings().getRelationDetails();
	private List<OrderDetail> orderDetails;
	private OnItemClickListener onItemClickListener;
	/**
	 * Taken from AppPreferences once in the constructor; when true, row titles prefer the ERP
	 * number over the order number.
	 */
	private boolean erpEnabled = false;
	/**
	 * Refreshed from SettingManager at the start of every bind and then read by bindVisibility, so
	 * bindVisibility must only run after that refresh.
	 */
	private Setting setting;
	private String tonUnit;

	public ConsigneeAdapter(Context context, List<OrderDetail> orderDetails) {
		this.context = context;
		this.orderDetails = orderDetails;
		// The format receives three arguments in this order: item count, weight text with unit,
		// and volume text.
		this.cargoInfoFormat = context.getString(R.string.cargo_info_format1);
		this.weightUnit = context.getString(R.string.unit_kg);
		this.tonUnit = context.getString(R.string.unit_t);
        erpEnabled = new AppPreferences(context).isShowErpNum();
	}

	/**
	 * Must be set before the RecyclerView creates holders, because each holder receives the
	 * listener at creation and keeps it.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns null for a null or empty list or a position at or past the end; a negative position
	 * goes straight to List.get.
	 */
	public OrderDetail getOrderDetail(int position) {
		if (orderDetails == null || orderDetails.size() <= 0 || position >= orderDetails.size())
			return null;
		else
			return orderDetails.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_child_xtt_consignee_item, parent, false);
		return new ConsigneeViewHolder(view, onItemClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		setting = SettingManager.getInstance().getSetting();
		ConsigneeViewHolder viewHolder = (ConsigneeViewHolder) holder;
		// The detail at this position and its currentMilestone are dereferenced without null
		// checks, as are pickupDetail or deliveryDetail depending on role and setting.
		OrderDetail orderDetail = getOrderDetail(position);
		Long id = orderDetail.rowId;
		String orderNum = orderDetail.orderNumber;
		String erpOrderNum = orderDetail.erpNumber;
		int milestoneIndex = orderDetail.currentMilestone.ordinal();
		String companyName = "";
		int totalCount = orderDetail.totalQuantity;
		// Null totals count as zero, so the formatting below always has a number.
		double weight = orderDetail.totalWeight != null ? orderDetail.totalWeight.doubleValue() : 0;
		double volume = orderDetail.totalVolume != null ? orderDetail.totalVolume.doubleValue() : 0;
		int milestoneNum = orderDetail.currentMilestone.ordinal();
		// Shipper rows name the delivery company and Consignee rows the pickup company; any role
		// not handled below leaves the name empty.
		if(relationDetails.role == TokenOwnerRole.Shipper)
			companyName = orderDetail.deliveryDetail.companyName;
		else if(relationDetails.role == TokenOwnerRole.Consignee)
			companyName = orderDetail.pickupDetail.companyName;
		else if(relationDetails.role == TokenOwnerRole.HubShipper){
			// Ranges compare enum ordinals: for a HubShipper, milestones 1 and 2 show pickup, 3
			// shows delivery, and 4 onward show pickup again; an ordinal below MILESTONE_1 leaves
			// the name empty.
			if(milestoneIndex >= MilestoneNumber.MILESTONE_1.ordinal() && milestoneIndex < MilestoneNumber.MILESTONE_3.ordinal()){
				companyName = orderDetail.pickupDetail.companyName;
			}else if(milestoneIndex >= MilestoneNumber.MILESTONE_3.ordinal() && milestoneIndex < MilestoneNumber.MILESTONE_4.ordinal()){
				companyName = orderDetail.deliveryDetail.companyName;
			}else if(milestoneIndex >= MilestoneNumber.MILESTONE_4.ordinal()){
				companyName = orderDetail.pickupDetail.companyName;
			}
		}else if(relationDetails.role == TokenOwnerRole.HubConsignee){
			// For a HubConsignee the split shifts: milestones 1 to 3 show delivery, 4 shows
			// pickup, and 5 onward show delivery again.
			if(milestoneIndex >= MilestoneNumber.MILESTONE_1.ordinal() && milestoneIndex < MilestoneNumber.MILESTONE_4.ordinal()){
				companyName = orderDetail.deliveryDetail.companyName;
			}else if(milestoneIndex >= MilestoneNumber.MILESTONE_4.ordinal() && milestoneIndex < MilestoneNumber.MILESTONE_5.ordinal()){
				companyName = orderDetail.pickupDetail.companyName;
			}else if(milestoneIndex >= MilestoneNumber.MILESTONE_5.ordinal()){
				companyName = orderDetail.deliveryDetail.companyName;
			}

		}
		// Volume is printed with two decimals in the default locale, so the decimal separator can
		// be a comma.
		String volumeUnit = String.format(Locale.getDefault(), "%.2f", volume);
		String weightUnit = "";
		// Only values strictly above 1000 switch to tonnes: 2500 becomes "2.50" plus the ton unit,
		// while exactly 1000 stays "1000.00" plus the kilogram unit.
		if(weight > 1000){
			weightUnit = String.format(Locale.getDefault(), "%.2f", weight / 1000) + this.tonUnit;
		}else{
			// this.weightUnit is the kilogram label loaded in the constructor, not the local
			// string being built here.
			weightUnit = String.format(Locale.getDefault(), "%.2f",  weight) + this.weightUnit;
		}
		String orderInfo = String.format(cargoInfoFormat, totalCount, weightUnit, volumeUnit);
		// The ERP number replaces the order number only when the preference is on and the ERP
		// value is non-empty.
		viewHolder.titleText.setText(erpEnabled && !StringUtils.isEmpty(erpOrderNum) ? erpOrderNum : orderNum);
		viewHolder.subtitleText.setText(companyName);
		viewHolder.orderInfoText.setText(orderInfo);
		// The setting picks both the label resource and the date that follows it; any other
		// TimeAppearance value leaves just the label and a space.
		Setting.TimeAppearance timeAppearance = setting.getTimeAppearance();
		String slaTitle = context.getString(timeAppearance.getRes());
		String sla = "";
		if(timeAppearance == Setting.TimeAppearance.CREATION){
			sla = orderDetail.getOrderCreateDate();
		} else if (timeAppearance == Setting.TimeAppearance.SLA_PICKUP){
			sla = orderDetail.pickupDetail.getShortDateString();
		} else if (timeAppearance == Setting.TimeAppearance.SLA_DELIVERY){
			sla = orderDetail.deliveryDetail.getShortDateString();
		}
		viewHolder.slaText.setText(slaTitle + " " + sla);

		bindVisibility(viewHolder, orderDetail);
	}

	/**
	 * Bind the visibility to item view.
	 */
	private void bindVisibility(ConsigneeAdapter.ConsigneeViewHolder viewHolder, OrderDetail orderDetail) {
		//display all elements
		viewHolder.additionalView.setVisibility(View.VISIBLE);
		// The container is made visible first because a recycled holder may still have it GONE
		// from an earlier row. It is hidden again below only if all four optional rows end up not
		// visible. VdsAgent is told of each visibility change right after it is made.
		VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.VISIBLE);

		viewHolder.erpText.setText(orderDetail.erpNumber);
		// Each optional row shows only when its Setting flag is on and its text is not blank;
		// otherwise it is GONE and takes no space.
		viewHolder.erpView.setVisibility(setting.isErp() && StringUtils.isNotBlank(orderDetail.erpNumber) ? View.VISIBLE : View.GONE);
		VdsAgent.onSetViewVisibility(viewHolder.erpView, viewHolder.erpView.getVisibility());

		viewHolder.fromText.setText(orderDetail.pickupDetail.getCompanyName());
		viewHolder.fromView.setVisibility(setting.isFrom() && StringUtils.isNotBlank(orderDetail.pickupDetail.getCompanyName())
				? View.VISIBLE : View.GONE);
		VdsAgent.onSetViewVisibility(viewHolder.fromView, viewHolder.fromView.getVisibility());

		viewHolder.toText.setText(orderDetail.deliveryDetail.getCompanyName());
		viewHolder.toView.setVisibility(setting.isTo() && StringUtils.isNotBlank(orderDetail.deliveryDetail.getCompanyName())
			? View.VISIBLE : View.GONE);
		VdsAgent.onSetViewVisibility(viewHolder.toView, viewHolder.toView.getVisibility());

		viewHolder.remarkText.setText(orderDetail.clientReferenceNumber);
		viewHolder.remarkView.setVisibility(setting.isRemark() && StringUtils.isNotBlank(orderDetail.clientReferenceNumber)
				? View.VISIBLE : View.GONE);
		VdsAgent.onSetViewVisibility(viewHolder.remarkView, viewHolder.remarkView.getVisibility());

		if(viewHolder.erpView.getVisibility() != View.VISIBLE &&
				viewHolder.fromView.getVisibility() != View.VISIBLE &&
				viewHolder.toView.getVisibility() != View.VISIBLE &&
				viewHolder.remarkView.getVisibility() != View.VISIBLE){
			viewHolder.additionalView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(viewHolder.additionalView, View.GONE);
		}
	}

	/**
	 * A null list yields zero rows.
	 */
	@Override
	public int getItemCount() {
		if(orderDetails == null){
			return 0;
		}
		return orderDetails.size();
	}

	/**
	 * Looks up the row's views once at creation, so binds only set text and visibility.
	 */
	public static class ConsigneeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnLongClickListener{
		public TextView titleText;
		public TextView subtitleText;
		public TextView orderInfoText;
		public TextView slaText;
		public TextView erpText;
		public TextView fromText;
		public TextView toText;
		public TextView remarkText;
		public OnItemClickListener itemClickListener;
		public View additionalView, erpView, fromView, toView, remarkView;

		public ConsigneeViewHolder(View itemView) {
			super(itemView);
			// The layout's rb_check view is hidden for every row of this list.
			View rbCheck = itemView.findViewById(R.id.rb_check);
			rbCheck.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(rbCheck, View.GONE);
			titleText = itemView.findViewById(R.id.txt_title);
			subtitleText = itemView.findViewById(R.id.txt_subtitle);
			orderInfoText = itemView.findViewById(R.id.txt_orderinfo);
			slaText = itemView.findViewById(R.id.txt_sla);

			erpText = itemView.findViewById(R.id.tv_erp);
			fromText = itemView.findViewById(R.id.tv_from);
			toText = itemView.findViewById(R.id.tv_to);
			remarkText = itemView.findViewById(R.id.tv_remark);

			additionalView = itemView.findViewById(R.id.additionalView);
			erpView = itemView.findViewById(R.id.erpView);
			fromView = itemView.findViewById(R.id.fromView);
			toView = itemView.findViewById(R.id.toView);
			remarkView = itemView.findViewById(R.id.remarkView);
		}

		/**
		 * Only a plain click is registered on the row view, and it goes to the listener given
		 * here.
		 */
		public ConsigneeViewHolder(View itemView, OnItemClickListener listener) {
			this(itemView);
			this.itemClickListener = listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if(itemClickListener != null){
				// getAdapterPosition can return RecyclerView.NO_POSITION while the holder is not
				// bound to an item, so the listener may receive -1.
				itemClickListener.onItemClick(v, getAdapterPosition());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if(itemClickListener != null){
				itemClickListener.onItemLongClick(v, getAdapterPosition());
				// Returning true marks the long press as consumed; with no listener it returns
				// false so other handlers can act.
				return true;
			}
			return false;
		}
	}
}
