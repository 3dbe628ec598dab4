/*
 * Shows order lines in a RecyclerView where each row can be ticked and, once ticked, have its
 * quantity lowered through an inline edit box. When lines are loaded, each one is snapshotted by
 * id together with its per-unit volume and weight. Edits then change the live OrderLineDetails
 * objects, while the snapshot keeps the upper bound for the quantity and the original quantity
 * shown on the row. Ticked lines are kept by id and reported through OnSelectionChangeListener.
 * Rows in edit mode are kept by position, and OnEmptyChangeListener is told whether any remain.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.Avg;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SelectableOrderlinesAdapter extends RecyclerView.Adapter {
    private List<OrderLineDetails> orderLines;
    /**
     * Ticked lines keyed by line id; the selection listener receives this same map, not a copy.
     */
    private Map<String, OrderLineDetails> checkedItems = new Hashtable<>();
    /**
     * Snapshot of each line as first loaded, keyed by id; every shown line needs an entry, since
     * onBindViewHolder reads its quantity without a null check.
     */
    private Map<String, OrderLineDetails> originalItems = new Hashtable<>();
    /**
     * Rows currently in quantity edit mode, keyed by adapter position rather than by id; whether
     * it is empty drives OnEmptyChangeListener.
     */
    private Map<Integer, OrderLineDetails> editedItems = new Hashtable<>();
    /**
     * Per-unit volume and weight for each line id, computed once when the line is cached.
     */
    private Map<String, Avg> avgs = new Hashtable<>();

    private Context context;

    private OnItemClickListener itemClickListener;
    private OnSelectionChangeListener selectionListener;
    private OnEmptyChangeListener emptyListener;

    public List<OrderLineDetails> getOrderLines() {
        return orderLines;
    }

    public SelectableOrderlinesAdapter(List<OrderLineDetails> list) {
        this.orderLines = list;
        loadOrderLines();
    }

    private void loadOrderLines() {
        if(orderLines != null) {
            cacheOrderLines(orderLines);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_line_selection, parent, false);
        context = parent.getContext();
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The position is captured once here and used by every listener below, so clicks report
        // the position the row had at bind time.
        final int pos = holder.getAdapterPosition();
        final OrderViewHolder vh = (OrderViewHolder) holder;
        final OrderLineDetails orderLine = orderLines.get(pos);
        final OrderLineDetails originLine = originalItems.get(orderLine.getId());

        vh.tvId.setText(StringUtils.isBlank(orderLine.getProductCode()) ? "—" : orderLine.getProductCode());
        vh.tvCargo.setText(StringUtils.isBlank(orderLine.getProductName()) ? "—" : orderLine.getProductName());
        // The unit text comes from the current quantity and is reused below for the original
        // quantity as well.
        String unit = UnitTypeUtils.getUnitText(orderLine.getQuantity(), orderLine.getUnitType(), vh.context);
        vh.tvQty.setText(String.valueOf(orderLine.getQuantity()));
        vh.tvUnit.setText(unit);

        vh.tvQtyOrigin.setText(String.valueOf(originLine.getQuantity()));
        vh.tvUnitOrigin.setText(unit);

        vh.edtQty.setText(String.valueOf(orderLine.getQuantity()));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        vh.edtQty.addTextChangedListener(textWatcher);
        // A recycled holder shows the edit state of its new position, because editedItems is keyed
        // by position.
        vh.ivEdit.setSelected(editedItems.containsKey(pos));
        vh.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The entry is cleared first and re-added below only when the row enters edit
                // mode. After the toggle, v is the same view as ivEdit, so v.isSelected() reads
                // the new state.
                editedItems.remove(pos);
                vh.ivEdit.setSelected(!v.isSelected());
                setQtyEditable(vh, v.isSelected());
                if(!v.isSelected()) {
                    String qty = vh.edtQty.getText().toString();
                    // Leaving edit mode commits the typed quantity clamped to the range from 1 to
                    // the original quantity: with an original of 5, blank or 0 becomes 1, 8
                    // becomes 5 and 3 stays 3.
                    if (StringUtils.isBlank(qty) || Integer.parseInt(qty) < 1) {
                        /* this item cannot have a quantity of 0, so default to 1 */
                        qty = "1";
                    }else if (Integer.parseInt(qty) > originLine.getQuantity()) {
                        qty = String.valueOf(originLine.getQuantity());
                    }
                    vh.edtQty.setText(qty);
                    // This writes to the live line object, which is also the value stored in
                    // checkedItems when the row is ticked, so the listener below sees the new
                    // quantity.
                    orderLine.setQuantity(Integer.parseInt(qty));
                    vh.tvQty.setText(String.valueOf(orderLine.getQuantity()));
                    vh.originView.setVisibility(View.VISIBLE);

                    if(selectionListener != null) {
                        selectionListener.onSelectionChanged(checkedItems);
                    }
                }else{
                    editedItems.put(pos, orderLine);
                }
                notifyEditedStateChanged();
            }
        });

        // Unticking hides the edit icon and leaves edit mode without committing the typed value,
        // so the line keeps its last committed quantity.
        vh.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    vh.ivEdit.setVisibility(View.VISIBLE);
                    checkedItems.put(orderLine.getId(), orderLine);

                    if(selectionListener != null) {
                        selectionListener.onSelectionChanged(checkedItems);
                    }
                } else {
                    vh.ivEdit.setVisibility(View.INVISIBLE);
                    checkedItems.remove(orderLine.getId());

                    setQtyEditable(vh, false);
                    vh.ivEdit.setSelected(false);
                    if(selectionListener != null) {
                        selectionListener.onSelectionChanged(checkedItems);
                    }
                }
            }
        });
        // The checked state is restored only after the new listener is set. On a recycled row, any
        // change this triggers then updates this row's line rather than the line bound before.
        vh.cbCheck.setChecked(checkedItems.containsKey(orderLine.getId()));

        // itemClickListener receives only the view and position; the line itself can be read back
        // from this tag.
        vh.itemView.setTag(orderLine);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    /**
     * Switches between the edit box and the read-only quantity row so that exactly one of them is
     * visible.
     */
    private void setQtyEditable(OrderViewHolder vh, boolean editable) {
        if (editable) {
            vh.edtQty.setVisibility(View.VISIBLE);
            vh.qtyView.setVisibility(View.GONE);
        } else {
            vh.edtQty.setVisibility(View.GONE);
            vh.qtyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports true when no row is in edit mode and false while at least one is.
     */
    public void notifyEditedStateChanged() {
        if(emptyListener != null) {
            emptyListener.onEmptyChanged(editedItems.isEmpty());
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts, shows as zero rows.
        return orderLines == null ? 0 : orderLines.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setOnEmptyChangeListener(OnEmptyChangeListener listener) {
        this.emptyListener = listener;
    }

    /**
     * Returns the live map, so callers see later selection changes and any change they make
     * affects the adapter.
     */
    public Map<String, OrderLineDetails> getCheckedItems(){
        return checkedItems;
    }
    public Map<String, OrderLineDetails> getOriginalItems(){
        return originalItems;
    }
    public Map<String, Avg> getAvgs() {
        return avgs;
    }

    /**
     * Appends to the current list, so the adapter must have been built with a non-null list. New
     * lines are snapshotted before the full refresh so that binding finds their originals.
     */
    public void addOrderLines(List<OrderLineDetails> list){
        orderLines.addAll(list);
        cacheOrderLines(list);
        notifyDataSetChanged();
    }

    /**
     * Stores a clone of each line as its original and divides its volume and weight by its
     * quantity; for example, volume 12 and weight 8 at quantity 4 give 3 and 2. A line whose id is
     * already cached is overwritten.
     */
    private void cacheOrderLines(List<OrderLineDetails> list){
        for (OrderLineDetails details : list) {
            originalItems.put(details.getId(), (OrderLineDetails) details.clone());
            avgs.put(details.getId(), new Avg(details.getVolume() / details.getQuantity(), details.getWeight() / details.getQuantity()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(Map<String, OrderLineDetails> selectedItems);
    }

    public interface OnEmptyChangeListener{
        void onEmptyChanged(boolean empty);
    }

    public static class OrderViewHolder extends BaseViewHolder {
        @Bind(R.id.cb_check)
        CheckBox cbCheck;
        @Bind(R.id.tv_id)
        TextView tvId;
        @Bind(R.id.tv_cargo)
        TextView tvCargo;
        @Bind(R.id.tv_qty)
        TextView tvQty;
        @Bind(R.id.tv_unit)
        TextView tvUnit;
        @Bind(R.id.qtyView)
        LinearLayout qtyView;
        @Bind(R.id.iv_edit)
        ImageView ivEdit;
        @Bind(R.id.edt_qty)
        EditText edtQty;
        @Bind(R.id.tv_qty_origin)
        TextView tvQtyOrigin;
        @Bind(R.id.tv_unit_origin)
        TextView tvUnitOrigin;
        @Bind(R.id.originView)
        LinearLayout originView;
        Context context;

        public OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
