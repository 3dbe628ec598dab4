/*
 * Lists order lines in a RecyclerView; each row shows product code, name, quantity with unit, and
 * boxes for picked, damage, loss and reject counts. The counts come from a discrepancy map keyed
 * by order line id, held by the DiscrepancyHolder obtained in the constructor. A line with no map
 * entry gets a fresh zero-count discrepancy from createDiscrepancy, built from the line and from
 * flags on the order. Each bind attaches the row's discrepancy to the row view as a tag under
 * key_discrepancy. Taps anywhere on a row go to the listener set through setOnItemClickListener.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.cargo.OrderLineExItem;
import com.galsatec.hub.ui.orderdetail.DiscrepancyHolder;

import java.util.List;

public class OrderLineAdapter extends RecyclerView.Adapter {

    private List<OrderLineDetails> orderLines;
    private OrderDetail orderDetail;
    private OrderLineItemClickListener itemClickListener;
    private boolean showArrow;
    /**
     * Source of recorded discrepancies, looked up by order line id on every bind.
     */
    DiscrepancyHolder discrepancyManager;

    public OrderLineAdapter(OrderDetail orderDetail, List<OrderLineDetails> orderLines) {
        this.discrepancyManager = DiscrepancyHolder.getInstance();
        this.orderDetail = orderDetail;
        this.orderLines = orderLines;
    }

    public static abstract class OrderLineBaseViewHolder extends RecyclerView.ViewHolder {

        public OrderLineBaseViewHolder(View view) {
            super(view);
        }

    }

    public interface OrderLineItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class OrderLineViewHolder extends OrderLineBaseViewHolder {

        public TextView idView;
        public TextView nameView;
        public TextView qtyView;
        public View exBox;
        public View pickedBox;
        public TextView pickedView;
        public View damageBox;
        public TextView damageView;
        public View lossBox;
        public TextView lossView;
        public View rejectBox;
        public TextView rejectView;
        public ImageView arrowView;
        public TextView priceView;

        public OrderLineViewHolder(View view) {
            super(view);
            idView = view.findViewById(R.id.tv_id);
            nameView = view.findViewById(R.id.tv_name);
            qtyView = view.findViewById(R.id.tv_qty);
            exBox = view.findViewById(R.id.ex_box);
            pickedBox = view.findViewById(R.id.ll_pickedbox);
            pickedView = view.findViewById(R.id.tv_picked);
            damageBox = view.findViewById(R.id.ll_damagebox);
            damageView = view.findViewById(R.id.tv_damage);
            lossBox = view.findViewById(R.id.ll_lossbox);
            lossView = view.findViewById(R.id.tv_loss);
            rejectBox = view.findViewById(R.id.ll_rejectbox);
            rejectView = view.findViewById(R.id.tv_rejected);
            arrowView = view.findViewById(R.id.iv_arrow);
            priceView = view.findViewById(R.id.tv_price);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderline_list, parent, false);
        return new OrderLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderLineDetails orderLine = orderLines.get(position);
        // The cast holds because onCreateViewHolder only returns OrderLineViewHolder.
        OrderLineViewHolder viewholder = (OrderLineViewHolder) holder;
        Context context = viewholder.itemView.getContext();
        // Here the whole row is the tap target; the listener field is read at click time, so a
        // later registration still applies.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });

        // When StringUtils.isBlank reports the code (or, below, the name) blank, an em dash is
        // shown instead so the cell is never empty.
        viewholder.idView.setText(StringUtils.isBlank(orderLine.getProductCode()) ? "—" : orderLine.getProductCode());
        viewholder.nameView.setText(StringUtils.isBlank(orderLine.getProductName()) ? "—" : orderLine.getProductName());
        // The quantity is also passed to getUnitText, so the unit text shown after the number can
        // depend on the count as well as the unit type.
        viewholder.qtyView.setText(orderLine.getQuantity() + " " + UnitTypeUtils.getUnitText(orderLine.getQuantity(), orderLine.getUnitType(), context));
        viewholder.arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);

        OrderLineDiscrepancyDetail orderLineDiscrepancy;
        // Every path below sets all four boxes, because a recycled holder keeps the visibility of
        // the row it showed before; skipping a box would leave stale counts on screen.
        if (discrepancyManager.getDiscrepancies().containsKey(orderLine.getId())) {
            // An entry that is present but null takes the else branch below, hiding damage, loss
            // and reject, and then also hides the picked box.
            orderLineDiscrepancy = (OrderLineDiscrepancyDetail) discrepancyManager.getDiscrepancies().get(orderLine.getId());
            if (orderLineDiscrepancy != null) {
                int damageQuantity = orderLineDiscrepancy.getDamageQuantity();
                int shortageQuantity = orderLineDiscrepancy.getShortageQuantity();
                int rejectQuantity = orderLineDiscrepancy.getRejectQuantity();
                // A box is visible only for a count above zero. For example, damage 2, shortage 0
                // and reject 1 show damage "2" and reject "1" and hide the loss box, whose text is
                // still set to "0".
                int damageVisibility = damageQuantity > 0 ? View.VISIBLE : View.GONE;
                viewholder.damageBox.setVisibility(damageVisibility);
                // Each visibility change is also passed to VdsAgent.onSetViewVisibility with the
                // same value.
                VdsAgent.onSetViewVisibility(viewholder.damageBox, damageVisibility);
                viewholder.damageView.setText(String.valueOf(damageQuantity));
                int lossVisibility = shortageQuantity > 0 ? View.VISIBLE : View.GONE;
                viewholder.lossBox.setVisibility(lossVisibility);
                VdsAgent.onSetViewVisibility(viewholder.lossBox, lossVisibility);
                viewholder.lossView.setText(String.valueOf(shortageQuantity));
                int rejectVisibility = rejectQuantity > 0 ? View.VISIBLE : View.GONE;
                viewholder.rejectBox.setVisibility(rejectVisibility);
                VdsAgent.onSetViewVisibility(viewholder.rejectBox, rejectVisibility);
                viewholder.rejectView.setText(String.valueOf(rejectQuantity));
            } else {
                viewholder.damageBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewholder.damageBox, View.GONE);
                viewholder.lossBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewholder.lossBox, View.GONE);
                viewholder.rejectBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewholder.rejectBox, View.GONE);
            }
            // The picked box needs a non-null entry whose getCanPicked is true and a
            // getPickedQuantity(0) result above zero. A result of 3 shows "3"; otherwise the box
            // is hidden.
            if (orderLineDiscrepancy != null && orderLineDiscrepancy.getCanPicked()) {
                int pickedQuantity = orderLineDiscrepancy.getPickedQuantity(0);
                int pickedVisibility = pickedQuantity > 0 ? View.VISIBLE : View.GONE;
                viewholder.pickedBox.setVisibility(pickedVisibility);
                VdsAgent.onSetViewVisibility(viewholder.pickedBox, pickedVisibility);
                viewholder.pickedView.setText(String.valueOf(pickedQuantity));
            } else {
                viewholder.pickedBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewholder.pickedBox, View.GONE);
            }
        } else {
            viewholder.damageBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewholder.damageBox, View.GONE);
            viewholder.lossBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewholder.lossBox, View.GONE);
            viewholder.rejectBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewholder.rejectBox, View.GONE);
            viewholder.pickedBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewholder.pickedBox, View.GONE);
            // The fresh entry is only placed on the row tag and is not put into the holder's map,
            // so every bind of such a line builds a new one.
            orderLineDiscrepancy = createDiscrepancy(context, orderLine);
        }
        // The tag is the stored entry, the fresh one, or null when the map holds a null value for
        // this id.
        viewholder.itemView.setTag(R.id.key_discrepancy, orderLineDiscrepancy);
    }

    // Builds an empty discrepancy entry for an order line that has none recorded yet.
    public OrderLineDiscrepancyDetail createDiscrepancy(Context context, OrderLineDetails orderLine) {
        // An OrderLineExItem serves as the returned OrderLineDiscrepancyDetail; it copies the
        // line's quantity, sequence, id, product code and name, plus unit text computed the same
        // way as the quantity cell.
        OrderLineExItem orderLineDiscrepancy = new OrderLineExItem();
        orderLineDiscrepancy.setTotalQuantity(orderLine.getQuantity());
        orderLineDiscrepancy.setOrderLineIndex(orderLine.getSequence());
        orderLineDiscrepancy.setOrderLineId(orderLine.getId());
        orderLineDiscrepancy.setCargoCode(orderLine.getProductCode());
        orderLineDiscrepancy.setCargoName(orderLine.getProductName());
        orderLineDiscrepancy.setCargoUnit(UnitTypeUtils.getUnitText(orderLine.getQuantity(), orderLine.getUnitType(), context));
        // Both permission flags come from the order as a whole, so every fresh entry built by one
        // adapter gets the same two values.
        orderLineDiscrepancy.setCanRejection(orderDetail.canRejection());
        orderLineDiscrepancy.setCanPicked(orderDetail.isReportPickedQuantity(true));
        // All counts start at zero, matching the bind path, which shows no count boxes for a line
        // without an entry.
        orderLineDiscrepancy.setDamageQuantity(0);
        orderLineDiscrepancy.setShortageQuantity(0);
        orderLineDiscrepancy.setRejectQuantity(0);
        return orderLineDiscrepancy;
    }

    @Override
    public int getItemCount() {
        // A null list of order lines is treated as empty.
        if (orderLines == null) return 0;
        return orderLines.size();
    }

    public void setOnItemClickListener(OrderLineItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowArrow(boolean showArrow) {
        // The flag is read on each bind, so rows already on screen change only once they are bound
        // again.
        this.showArrow = showArrow;
    }
}
