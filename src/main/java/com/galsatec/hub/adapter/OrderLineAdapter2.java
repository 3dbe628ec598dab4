/*
 * Lays out an order screen's rows in a RecyclerView, choosing each row's layout from the type its
 * item reports: 4 for a sub-order card that lists its order lines, 3 for a single cargo line, 1
 * for a footer and any other value for an empty spacer. The constructor reads the visibility of
 * each section from the app settings, and the current token owner role. The role decides whether
 * sub-orders show pickup or delivery times and which milestone allows reporting a discrepancy.
 * Sub-order lines look up saved discrepancies in the shared DiscrepancyHolder, or build new ones,
 * and pass them to the discrepancy listener on click. The select, discrepancy and pickable flags
 * change how cargo rows react and which counts they show.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.bean.CustomFieldDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.cargo.OrderExItem;
import com.galsatec.hub.model.cargo.OrderLineExItem;
import com.galsatec.hub.model.response.SubOrder;
import com.galsatec.hub.ui.orderdetail.DiscrepancyHolder;
import com.galsatec.hub.ui.view.TextItem;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.DateFormats;
import com.galsatec.hub.util.DeviceCompat;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderLineAdapter2 extends RecyclerView.Adapter {

    /**
     * The list passed to the constructor is kept as it is, so clearItems also empties the caller's
     * list.
     */
    private List<TypedItem> items;
    private ItemActionListener actionListener;
    /**
     * Starts as true; setSelectMode overwrites it with the select mode, so a setPickable call
     * lasts only until the next mode change.
     */
    private boolean pickable = true;
    private boolean selectMode;
    /**
     * Shared singleton holding discrepancies keyed by order line id, read when sub-order lines are
     * bound.
     */
    private DiscrepancyHolder discrepancyRepository = DiscrepancyHolder.getInstance();
    private ViewAllClickListener viewAllClickListener;
    private DiscrepancyClickListener discrepancyClickListener;
    private Context context;
    private String viewAllText;
    /**
     * Index 0 gates remarks, 1 gates text-prefixed custom fields, 2 enum-prefixed ones and 3
     * num-prefixed ones; the constructor fills them in the order of AppPreferences.orderLineKeys.
     */
    private boolean[] sectionVisible = new boolean[4];
    private boolean discrepancyMode;
    /**
     * Must be set through setOrderDetail before any sub-order row is bound or a discrepancy is
     * created, since those paths read its flags without a null check.
     */
    private OrderDetail orderDetail;
    /**
     * Read once at construction, so a later role change is not seen by this adapter.
     */
    private TokenOwnerRole role;


    public OrderLineAdapter2(List<TypedItem> items) {
        this.items = items;
        AppPreferences settings = ServiceLocator.getInstance().getSettings();
        role = settings.getCurrentTokenOwnerRole();
        final String[] keys = AppPreferences.orderLineKeys;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String role = settings.getVisibility(key);
            // By operator precedence this is show OR (first key AND none): the first key's section
            // is visible when its setting is "show" or "none", and every other section only when
            // it is "show"; any other value hides it.
            sectionVisible[i] = role.equals("show") || key.equals(keys[0]) && role.equals("none");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and the view-all format are stored here and read by the bind methods. This
        // works because RecyclerView creates a holder before it binds one.
        this.context = parent.getContext();
        this.viewAllText = context.getString(R.string.view_all);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // view types are the values returned by TypedItem.getType()
        switch (viewType) {
            case 4:
                holder = new SubOrderViewHolder(inflater.inflate(R.layout.view_split_order_line, parent, false));

                break;
            case 3:
                holder = new CargoInfoViewHolder(inflater.inflate(R.layout.cargoinfo_item, parent, false));
                break;

            case 2:
                holder = new CargoSpaceViewHolder(inflater.inflate(R.layout.item_cargo_space, parent, false));
                break;
            case 1:
                holder = new FooterViewHolder(inflater.inflate(R.layout.order_footer_item, parent, false), actionListener);
                break;
            // Type 0 or any unlisted type falls back to the same empty spacer as type 2.
            default:
                holder = new CargoSpaceViewHolder(inflater.inflate(R.layout.item_cargo_space, parent, false));
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These casts need items of type 3 to be OrderLineDiscrepancyDetail and items of type 4 to
        // be SubOrder; spacer holders are not bound at all.
        if (holder instanceof CargoInfoViewHolder) {
            OrderLineDiscrepancyDetail item = (OrderLineDiscrepancyDetail) items.get(position);
            bindCargo((CargoInfoViewHolder) holder, item, position);
        } else if (holder instanceof SubOrderViewHolder) {
            SubOrder item = (SubOrder) items.get(position);
            bindSubOrder((SubOrderViewHolder) holder, item, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * The footer tap reports the current select mode to the action listener, which is read at
     * click time, so a listener set after binding still gets the call.
     */
    private void bindFooter(FooterViewHolder holder) {
        holder.footerText.setText(context.getString(R.string.view_all_cargo_no_count));
        holder.footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSelectChanged(selectMode);
                }
            }
        });
    }


    /**
     * Fills a single cargo row. Code and name fall back to a dash, and the quantity text depends
     * on the line index: quantity 5 with unit box reads "5 box", reads "5 —" when the index is -1,
     * and reads just "box" when the index is null. A null quantity prints as 0.
     */
    private void bindCargo(CargoInfoViewHolder holder, OrderLineDiscrepancyDetail item, int position) {
        holder.codeText.setText(StringUtils.isEmpty(item.getCargoCode()) ? "—" : item.getCargoCode());
        holder.infoText.setText(StringUtils.isEmpty(item.getCargoName()) ? "—" : item.getCargoName());
        StringBuilder sb = new StringBuilder();
        Object quantity = item.getTotalQuantity();
        String unit = item.getCargoUnit();
        if (StringUtils.isEmpty(unit)) {
            unit = "—";
        }
        if (item.getOrderLineIndex() == null) {
            sb.append(unit);
        } else if (item.getOrderLineIndex() == -1) {
            sb.append(quantity == null ? "0" : quantity);
            sb.append(" ");
            sb.append("—");
        } else {
            sb.append(quantity == null ? "0" : quantity);
            sb.append(" ");
            sb.append(unit);
        }
        holder.quantityText.setText(sb.toString());

        // With no unit price the price view is removed from the layout instead of showing an empty
        // label.
        final Float unitPrice = item.getUnitPrice();
        if (unitPrice == null) {
            holder.priceText.setVisibility(View.GONE);
        } else {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText("￥ " + item.getUnitPrice() + "");
        }
        // Holders are recycled, so the click listener is cleared when neither case applies. In
        // select mode every row is clickable and the click is flagged as additive; otherwise only
        // pickable items are clickable, without the flag.
        if (selectMode) {
            bindItemClick(holder.itemView, position, true);
        } else if (item.getCanPicked()) {
            bindItemClick(holder.itemView, position, false);
        } else {
            holder.itemView.setOnClickListener(null);
        }

        // The arrow always shows for pickable items; for all others it follows the adapter-wide
        // pickable flag.
        if (item.getCanPicked()) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(pickable ? View.VISIBLE : View.GONE);
        }

        // The damage, shortage and rejection boxes appear only in select or discrepancy mode, and
        // each one only when its count is above zero.
        if (selectMode || discrepancyMode) {
            int damaged = item.getDamageQuantity(0);
            int missed = item.getShortageQuantity(0);
            int rejected = item.getRejectionQuantity(0);
            holder.damageBox.setVisibility(damaged > 0 ? View.VISIBLE : View.GONE);
            holder.damageText.setText(String.valueOf(damaged));

            holder.lossBox.setVisibility(missed > 0 ? View.VISIBLE : View.GONE);
            holder.lossText.setText(String.valueOf(missed));

            holder.rejectBox.setVisibility(rejected > 0 ? View.VISIBLE : View.GONE);
            holder.rejectText.setText(String.valueOf(rejected));
        } else {
            holder.damageBox.setVisibility(View.GONE);
            holder.lossBox.setVisibility(View.GONE);
            holder.rejectBox.setVisibility(View.GONE);
        }

        // The picked box shows for any result of 0 or more, so a picked count of 0 is displayed;
        // only a negative result hides it.
        int picked = item.getPickedQuantity(-1);
        holder.pickedBox.setVisibility(picked >= 0 ? View.VISIBLE : View.GONE);
        holder.pickedText.setText(String.valueOf(picked));

        bindCustomFields(holder, item);

    }

    /**
     * Rebuilds the row's extra details from scratch, because a recycled holder still holds the
     * previous row's views. The order is remarks first, then text, enum and num custom fields,
     * with each group gated by its section flag.
     */
    private void bindCustomFields(CargoInfoViewHolder holder, OrderLineDiscrepancyDetail item) {
        LinearLayout orderLineBox = (LinearLayout) holder.orderLineBox;
        orderLineBox.removeAllViews();
        List<CustomFieldDetails> customFieldDetails = item.getCustomFieldDetails();
        List<TextItem> itemViews = new ArrayList<>();
        // A non-null remark is shown even when it is an empty string.
        if (sectionVisible[0] && item.getRemarks() != null) {
            TextItem titleView = new TextItem(context);
            titleView.setLabel(context.getString(R.string.title_remarks));
            titleView.setValue(item.getRemarks());
            itemViews.add(titleView);
        }
        if (customFieldDetails != null && !customFieldDetails.isEmpty() && customFieldDetails.size() > 0) {
            List<TextItem> text = buildCustomFields(customFieldDetails, 1, "text");
            List<TextItem> enum_ = buildCustomFields(customFieldDetails, 2, "enum");
            List<TextItem> num = buildCustomFields(customFieldDetails, 3, "num");
            itemViews.addAll(text);
            itemViews.addAll(enum_);
            itemViews.addAll(num);
        }
        if (itemViews.size() > 0) {
            for (int i = 0; i < itemViews.size(); i++) {
                orderLineBox.addView(itemViews.get(i));
            }
        }

    }

    /**
     * Collects the fields whose id starts with the prefix, labelled with the Chinese or the
     * English name depending on the device locale. The scan stops at the first field with a null
     * or empty id: for ids text1, num1, an empty id, then text2, the prefix text keeps only text1.
     */
    private List<TextItem> buildCustomFields(List<CustomFieldDetails> details, int id, String prefix) {
        final boolean isCnLocale = DeviceCompat.isChineseLocale(context);
        List<TextItem> itemViews = new ArrayList<>();
        // A hidden section returns an empty list without scanning the fields.
        if (sectionVisible[id]) {
            for (int i = 0; i < details.size(); i++) {
                CustomFieldDetails field = details.get(i);
                if (field.id == null || field.id.isEmpty()) {
                    break;
                }
                if (field.id.startsWith(prefix)) {
                    TextItem titleView = new TextItem(context);
                    titleView.setLabel(isCnLocale ? field.chineseName : field.englishName);
                    titleView.setValue(field.value);
                    itemViews.add(titleView);
                }
            }

        }
        return itemViews;
    }

    /**
     * Fills a sub-order card with the order number, a status label from the milestone, a date
     * window, the total quantity and up to ten order line rows. A view-all footer is added when
     * there are more lines.
     */
    private void bindSubOrder(SubOrderViewHolder holder, SubOrder item, int position) {
        ((View) holder.itemView)
                .setTag(item);

        holder.orderNumberText.setText(item.getOrderNumber());
        // The status is an empty string, and the view is hidden, for milestones before
        // MILESTONE_4.
        String statusStr = getMilestoneText(MilestoneNumber.valueOf(item.getCurrentMilestone()));
        if (StringUtils.isBlank(statusStr)) {
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
        }
        holder.statusText.setText(statusStr);

        boolean loadInfo = false;
        // An order with no lines (or a null list) gets one synthetic line built from its totals,
        // so one row still appears. It is shown only, never added to the SubOrder's own list.
        List<OrderLineDetails> lines = item.getOrderlines();
        if (lines == null || lines.isEmpty()) {
            OrderLineDetails infoItem = new OrderLineDetails();
            infoItem.setVolume(item.getTotalVolume());
            infoItem.setWeight(item.getTotalWeight());
            infoItem.setQuantity(item.getTotalQuantity());
            lines = Collections.singletonList(infoItem);
            loadInfo = true;
        }
        // The card is reused, so the old line rows are removed and the footer is hidden before the
        // rows are rebuilt.
        holder.orderLinesLayout.removeAllViews();
        holder.footerText.setVisibility(View.GONE);
        int count = 0;
        for (OrderLineDetails detail : lines) {
            // Only the first ten lines get rows. The eleventh line sends the loop to the else
            // branch, which shows the footer and stops, so 14 lines give 10 rows and a footer that
            // counts 14.
            if (count < 10) {
                count++;
                final OrderLineDiscrepancyDetail[] discrepancy = new OrderLineDiscrepancyDetail[1];
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_orderline, holder.orderLinesLayout, false);
                TextView orderLineId = view.findViewById(R.id.tv_id);
                TextView orderLineName = view.findViewById(R.id.tv_name);
                TextView orderLineQty = view.findViewById(R.id.tv_qty);
                view.findViewById(R.id.ex_box);
                View orderLinePickedbox = view.findViewById(R.id.ll_pickedbox);
                TextView orderLinePicked = view.findViewById(R.id.tv_picked);
                View orderLineDamagebox = view.findViewById(R.id.ll_damagebox);
                TextView orderLineDamage = view.findViewById(R.id.tv_damage);
                View orderLineLossbox = view.findViewById(R.id.ll_lossbox);
                TextView orderLineLoss = view.findViewById(R.id.tv_loss);
                View orderLineRejectbox = view.findViewById(R.id.ll_rejectbox);
                TextView orderLineReject = view.findViewById(R.id.tv_rejected);
                ImageView arrowView = view.findViewById(R.id.iv_arrow);
                TextView orderLinePrice = view.findViewById(R.id.tv_price);

                orderLineId.setText(StringUtils.isBlank(detail.getProductCode()) ? "—" : detail.getProductCode());
                orderLineName.setText(StringUtils.isBlank(detail.getProductName()) ? "—" : detail.getProductName());
                orderLineQty.setText(detail.getQuantity() + " " + UnitTypeUtils.getUnitText(detail.getQuantity(), detail.getUnitType(), context));
                // The card quantity combines the order's total quantity, weight and volume through
                // CTextUtils.getQTY.
                holder.quantityText.setText(CTextUtils.getQTY(context, item.getTotalQuantity(), new BigDecimal(item.getTotalWeight()), new BigDecimal(item.getTotalVolume())));

                // Shippers see the pickup window and every other role sees the delivery window.
                // Each time is parsed with the hour-minute-second format and printed again with
                // the hour-minute one.
                try {
                    if (role == TokenOwnerRole.Shipper) {
                        holder.dateText.setText(context.getString(R.string.short_sla_pickup_time) + ": " + item.getPickupDetail().getDate() + " " + DateFormats.hourMinuteFormat.format(DateFormats.hourMinuteSecondFormat.parse(item.getPickupDetail().getFromTime())) + "-" + DateFormats.hourMinuteFormat.format(DateFormats.hourMinuteSecondFormat.parse(item.getPickupDetail().getToTime())));
                    } else {
                        holder.dateText.setText(context.getString(R.string.short_sla_delivery_time) + ": " + item.getDeliveryDetail().getDate() + " " + DateFormats.hourMinuteFormat.format(DateFormats.hourMinuteSecondFormat.parse(item.getDeliveryDetail().getFromTime())) + "-" + DateFormats.hourMinuteFormat.format(DateFormats.hourMinuteSecondFormat.parse(item.getDeliveryDetail().getToTime())));
                    }
                } catch (ParseException e) {
                    // When a time cannot be parsed, the date text is left as it was.
                    e.printStackTrace();
                }

                MilestoneNumber milestoneNumber = MilestoneNumber.valueOf(item.getCurrentMilestone());

                // Reporting needs both the sub-order and the whole order to allow it. On top of
                // that, consignees need milestone 5 or later and shippers need milestone 4 or
                // later; other roles are limited only by the two flags.
                boolean canReport = item.isAllowReportDiscrepancy();
                if (!orderDetail.isAllowReportDiscrepancy()) {
                    canReport = false;
                }
                if (role == TokenOwnerRole.Consignee && milestoneNumber.ordinal() < MilestoneNumber.MILESTONE_5.ordinal()) {
                    canReport = false;
                }
                if (role == TokenOwnerRole.Shipper && milestoneNumber.ordinal() < MilestoneNumber.MILESTONE_4.ordinal()) {
                    canReport = false;
                }
                arrowView.setVisibility(canReport ? View.VISIBLE : View.GONE);

                // A saved discrepancy for this line id takes precedence, and its counts fill the
                // boxes, each shown only when above zero.
                if (discrepancyRepository.getDiscrepancies()
                    .containsKey(detail.getId())) {
                    discrepancy[0] = (OrderLineDiscrepancyDetail) discrepancyRepository.getDiscrepancies()
                        .get(detail.getId());
                    // The key may map to null; then all count boxes are hidden and the row is
                    // tagged with null.
                    if (discrepancy[0] != null) {
                        int damaged = discrepancy[0].getDamageQuantity();
                        int missed = discrepancy[0].getShortageQuantity();
                        int rejected = discrepancy[0].getRejectQuantity();
                        orderLineDamagebox.setVisibility(damaged > 0 ? View.VISIBLE : View.GONE);
                        orderLineDamage.setText(String.valueOf(damaged));

                        orderLineLossbox.setVisibility(missed > 0 ? View.VISIBLE : View.GONE);
                        orderLineLoss.setText(String.valueOf(missed));

                        orderLineRejectbox.setVisibility(rejected > 0 ? View.VISIBLE : View.GONE);
                        orderLineReject.setText(String.valueOf(rejected));
                    } else {
                        orderLineDamagebox.setVisibility(View.GONE);
                        orderLineLossbox.setVisibility(View.GONE);
                        orderLineRejectbox.setVisibility(View.GONE);
                    }

                    // Unlike on cargo rows, a picked count of 0 stays hidden here, and the count
                    // is shown only when the saved discrepancy allows picking.
                    if (discrepancy[0] != null && discrepancy[0].getCanPicked()) {
                        int picked = discrepancy[0].getPickedQuantity(0);
                        orderLinePickedbox.setVisibility(picked > 0 ? View.VISIBLE : View.GONE);
                        orderLinePicked.setText(String.valueOf(picked));
                    } else {
                        orderLinePickedbox.setVisibility(View.GONE);
                    }

                } else {
                    // With no saved entry, a new discrepancy is built: from the order totals for
                    // the synthetic line, otherwise from the real line. The count boxes keep their
                    // layout defaults.
                    if (loadInfo) {
                        discrepancy[0] = createDiscrepancyFromOrder(item);
                    } else {
                        discrepancy[0] = createDiscrepancy(detail);
                    }

                }
                holder.orderLinesLayout.addView(view);
                // The discrepancy and the order id are stored on the row view itself, so the click
                // handler reads the values built for this row.
                view.setTag(R.id.key_discrepancy, discrepancy[0]);
                view.setTag(R.id.key_order_id, item.getId());

                // Rows that cannot report have their listener cleared. The discrepancy listener is
                // read at click time and receives this sub-order together with the row's
                // discrepancy.
                if (canReport) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderLineDiscrepancyDetail tag = (OrderLineDiscrepancyDetail) v.getTag(R.id.key_discrepancy);
                            String orderId = (String) v.getTag(R.id.key_order_id);
                            if (discrepancyClickListener != null) {
                                discrepancyClickListener.onDiscrepancyClick(v, item, tag);
                            }
                        }
                    });
                } else {
                    view.setOnClickListener(null);
                }

            } else {
                // The position captured at bind time is what the view-all listener receives.
                holder.footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewAllClickListener != null) {
                            viewAllClickListener.onViewAllClick(v, position);
                        }
                    }
                });
                // The count comes from the sub-order's own line list. That list is the real one
                // here, because the synthetic list has a single entry and never reaches this
                // branch.
                holder.footerText.setText(String.format(viewAllText, item.getOrderlines()
                    .size()));
                holder.footerText.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    public boolean getPickable() {
        return pickable;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    /**
     * Empties the shared list and redraws, leaving zero rows.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving select mode also sets pickable to the same value, then redraws all rows.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.pickable = selectMode;
        notifyDataSetChanged();
    }


    /**
     * Controls whether cargo rows show their discrepancy counts, then redraws all rows.
     */
    public void setDiscrepancyMode(boolean discrepancyMode) {
        this.discrepancyMode = discrepancyMode;
        notifyDataSetChanged();
    }

    /**
     * Builds a discrepancy from an order line. The line's sequence becomes the order line index
     * that bindCargo uses to format quantities, the unit becomes localised text, and the rejection
     * and picking permissions come from the order detail.
     */
    public OrderLineDiscrepancyDetail createDiscrepancy(OrderLineDetails detail) {
        OrderLineExItem itemDiscrepancyDetail = new OrderLineExItem();
        itemDiscrepancyDetail.setTotalQuantity(detail.getQuantity());
        itemDiscrepancyDetail.setOrderLineIndex(detail.getSequence());
        itemDiscrepancyDetail.setOrderLineId(detail.getId());
        itemDiscrepancyDetail.setCargoCode(detail.getProductCode());
        itemDiscrepancyDetail.setCargoName(detail.getProductName());
        itemDiscrepancyDetail.setCargoUnit(UnitTypeUtils.getUnitText(detail.getQuantity(), detail.getUnitType(), context));
        itemDiscrepancyDetail.setCanRejection(orderDetail.canRejection());
        itemDiscrepancyDetail.setCanPicked(orderDetail.isReportPickedQuantity(true));
        itemDiscrepancyDetail.setCustomFieldDetails(detail.getCustomFields());
        itemDiscrepancyDetail.setRemarks(detail.getRemarks());
        return itemDiscrepancyDetail;
    }

    /**
     * Used for the synthetic line of an order without lines, so it carries only the total quantity
     * and the rejection permission, with no line id or cargo details.
     */
    public OrderLineDiscrepancyDetail createDiscrepancyFromOrder(SubOrder item) {
        OrderExItem itemDiscrepancyDetail = new OrderExItem();
        itemDiscrepancyDetail.setTotalQuantity(item.getTotalQuantity());
        itemDiscrepancyDetail.setCanRejection(orderDetail.canRejection());
        return itemDiscrepancyDetail;
    }


    /**
     * Milestones from MILESTONE_4 up to but not including MILESTONE_5 read as picked, MILESTONE_5
     * and later read as delivered, and anything earlier gives an empty string.
     */
    private String getMilestoneText(MilestoneNumber milestoneNumber) {
        String result = "";
        if (milestoneNumber.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal() && milestoneNumber.ordinal() < MilestoneNumber.MILESTONE_5.ordinal()) {
            result = context.getString(R.string.suborder_picked);
        } else if (milestoneNumber.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal()) {
            result = context.getString(R.string.suborder_delivered);
        }
        return result;
    }


    public void setViewAllClickListener(ViewAllClickListener viewAllClickListener) {
        this.viewAllClickListener = viewAllClickListener;
    }

    public void setDiscrepancyClickListener(DiscrepancyClickListener discrepancyClickListener) {
        this.discrepancyClickListener = discrepancyClickListener;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * The clicked item is set as the view's tag at click time, using the position captured at bind
     * time. Nothing happens while no action listener is set.
     */
    private void bindItemClick(View itemView, int position, boolean additive) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    v.setTag(items.get(position));
                    actionListener.onItemClick(v, position, additive);
                }
            }
        });
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * onItemClick reports a row tap with the additive flag, which is true in select mode;
     * onSelectChanged reports a footer tap with the current select mode.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position, boolean additive);

        void onSelectChanged(boolean mode);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of a sub-order card; the line rows are added to orderLinesLayout at bind
     * time.
     */
    public static class SubOrderViewHolder extends BaseViewHolder {
        private TextView orderNumberText;
        private TextView quantityText;
        private TextView selectQuantityText;
        private LinearLayout orderLinesLayout;
        private TextView statusText;
        private TextView dateText;
        private TextView footerText;

        public SubOrderViewHolder(View itemView) {
            super(itemView);

            orderNumberText = itemView.findViewById(R.id.tv_order_num);
            quantityText = itemView.findViewById(R.id.tv_quantity);
            selectQuantityText = itemView.findViewById(R.id.tv_select_quantity);
            orderLinesLayout = itemView.findViewById(R.id.orderlineView);
            statusText = itemView.findViewById(R.id.tv_status);
            dateText = itemView.findViewById(R.id.tv_date);
            footerText = itemView.findViewById(R.id.txt_footer);

        }
    }

    /**
     * Holds the views of a single cargo row; orderLineBox must be a LinearLayout, because
     * bindCustomFields casts it to one.
     */
    public static class CargoInfoViewHolder extends BaseViewHolder {
        public TextView codeText;
        public TextView infoText;
        public TextView quantityText;
        public ImageView arrowImage;
        public View exBox;
        public View pickedBox;
        public TextView pickedText;
        public View damageBox;
        public TextView damageText;
        public View lossBox;
        public TextView lossText;
        public View rejectBox;
        public TextView rejectText;
        public TextView priceText;
        public View orderLineBox;

        public CargoInfoViewHolder(View itemView) {
            super(itemView);

            codeText = itemView.findViewById(R.id.tv_code);
            infoText = itemView.findViewById(R.id.tv_info);
            quantityText = itemView.findViewById(R.id.tv_qty);
            arrowImage = itemView.findViewById(R.id.iv_arrow);
            exBox = itemView.findViewById(R.id.ex_box);
            pickedBox = itemView.findViewById(R.id.ll_pickedbox);
            pickedText = itemView.findViewById(R.id.tv_picked);
            damageBox = itemView.findViewById(R.id.ll_damagebox);
            damageText = itemView.findViewById(R.id.tv_damage);
            lossBox = itemView.findViewById(R.id.ll_lossbox);
            lossText = itemView.findViewById(R.id.tv_loss);
            rejectBox = itemView.findViewById(R.id.ll_rejectbox);
            rejectText = itemView.findViewById(R.id.tv_rejected);
            priceText = itemView.findViewById(R.id.tv_price);
            orderLineBox = itemView.findViewById(R.id.ll_order_line);
        }
    }

    /**
     * Spacer row with no views to bind.
     */
    public static class CargoSpaceViewHolder extends BaseViewHolder {

        public CargoSpaceViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Only the footer text is looked up here; bindFooter sets its click handler when the row is
     * bound.
     */
    public static class FooterViewHolder extends BaseViewHolder {
        public TextView footerText;

        public FooterViewHolder(View itemView, final OrderLineAdapter2.ItemActionListener actionListener) {
            super(itemView);
            footerText = itemView.findViewById(R.id.txt_footer);
        }
    }

    /**
     * getType must return one of the view types handled in onCreateViewHolder, and the item's
     * class must match the cast made for that type in onBindViewHolder.
     */
    public interface TypedItem {
        int getType();
    }

    /**
     * Receives the tapped line row, its sub-order and the discrepancy stored on that row.
     */
    public interface DiscrepancyClickListener {
        void onDiscrepancyClick(View view, SubOrder order, OrderLineDiscrepancyDetail detail);
    }

    /**
     * Receives the footer view and the adapter position the card had when it was bound.
     */
    public interface ViewAllClickListener {
        void onViewAllClick(View view, int pos);
    }
}
