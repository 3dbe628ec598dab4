/*
 * Shows order lines with a checkbox and an editable quantity, so the user can pick lines and cut
 * how many units to take. At construction and on each append, every line is cached by id twice: as
 * a clone holding its starting quantity, and as per-unit volume and weight averages. Checking a
 * row records it by id in checkedDetails and reveals its edit icon. Tapping the icon toggles
 * between the quantity text and an edit field; leaving edit mode clamps the typed value between 1
 * and the cached quantity and writes it back to the line. Selection changes go to
 * SelectionChangeListener, and whether any row is still in edit mode goes to EmptyStateListener.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.Avg;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class OrderLineSelectionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderLineDetails> details;
    private ItemClickListener itemClickListener;
    private SelectionChangeListener selectionListener;
    private EmptyStateListener emptyStateListener;
    /**
     * Checked lines keyed by line id; this same map is passed to SelectionChangeListener and
     * returned by getCheckedDetails.
     */
    private Map<String, OrderLineDetails> checkedDetails;
    /**
     * The clone() of each line by id, taken at cache time; its quantity is the upper bound for
     * edits and the reference shown in the origin row.
     */
    private Map<String, OrderLineDetails> originalDetails;
    /**
     * Rows in edit mode keyed by adapter position, not line id; an empty map means no row is being
     * edited.
     */
    private Map<Integer, OrderLineDetails> editedDetails;
    /**
     * Per-unit volume and weight by line id, computed from the values the line had at cache time.
     */
    private Map<String, Avg> averages;

    public List<OrderLineDetails> getDetails() {
        return details;
    }

    public OrderLineSelectionAdapter(List<OrderLineDetails> details) {
        checkedDetails = new Hashtable<>();
        originalDetails = new Hashtable<>();
        editedDetails = new Hashtable<>();
        averages = new Hashtable<>();
        this.details = details;
        initCaches();
    }

    private void initCaches() {
        if(details == null) return;
        cacheDetails(details);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_line_selection, parent, false);
        context = parent.getContext();
        return new SelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int index = position;
        final SelectionViewHolder viewHolder = (SelectionViewHolder) holder;
        final OrderLineDetails orderLineDetails = details.get(index);
        // Lines added through the constructor or appendDetails are cached, so this lookup finds
        // their snapshot.
        final OrderLineDetails originDetail = originalDetails.get(orderLineDetails.getId());

        // A blank code or name shows a dash instead.
        viewHolder.idText.setText(StringUtils.isBlank(orderLineDetails.getProductCode()) ? "—" : orderLineDetails.getProductCode());
        viewHolder.cargoText.setText(StringUtils.isBlank(orderLineDetails.getProductName()) ? "—" : orderLineDetails.getProductName());
        // The unit text is chosen from the current quantity and reused for the origin quantity as
        // well.
        String unit = UnitTypeUtils.getUnitText(orderLineDetails.getQuantity(), orderLineDetails.getUnitType(), viewHolder.context);
        viewHolder.qtyText.setText(String.valueOf(orderLineDetails.getQuantity()));
        viewHolder.unitText.setText(unit);
        viewHolder.originQtyText.setText(String.valueOf(originDetail.getQuantity()));
        viewHolder.originUnitText.setText(unit);

        // The edit field restarts from the current quantity every time the row is bound.
        viewHolder.qtyEdit.setText(String.valueOf(orderLineDetails.getQuantity()));
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int add) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        viewHolder.qtyEdit.addTextChangedListener(textWatcher);

        // Edit state is restored from editedDetails by position, so a recycled view does not keep
        // another row's state.
        viewHolder.editIcon.setSelected(editedDetails.containsKey(index));
        toggleQtyEdit(viewHolder, editedDetails.containsKey(index));
        // The origin row is hidden while the current quantity equals the cached one: 5 against 5
        // hides it, 3 against 5 shows it.
        int originVisibility = String.valueOf(orderLineDetails.getQuantity()).equals(String.valueOf(originDetail.getQuantity())) ? View.GONE : View.VISIBLE;
        viewHolder.originLayout.setVisibility(originVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.originLayout, originVisibility);
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The entry is removed first and put back only if this click enters edit mode.
                editedDetails.remove(index);
                // v is the edit icon, so after this toggle v.isSelected() is the new state: false
                // means the user has just left edit mode.
                viewHolder.editIcon.setSelected(!v.isSelected());
                toggleQtyEdit(viewHolder, v.isSelected());
                if(!v.isSelected()){
                    String quantity = viewHolder.qtyEdit.getText().toString();
                    // A blank entry or a value below 1 becomes 1, and a value above the cached
                    // quantity becomes that quantity; with a cached 10, typing 0 gives 1 and
                    // typing 12 gives 10.
                    if (StringUtils.isBlank(quantity) || Integer.parseInt(quantity) < 1) {
                        quantity = 1 + "";
                    } else if (Integer.parseInt(quantity) > originDetail.getQuantity()) {
                        quantity = originDetail.getQuantity() + "";
                    }
                    viewHolder.qtyEdit.setText(quantity);
                    // The clamped value goes into the same OrderLineDetails object that
                    // checkedDetails holds, so the selection listener sees the new quantity.
                    orderLineDetails.setQuantity(Integer.parseInt(quantity));
                    viewHolder.qtyText.setText(String.valueOf(orderLineDetails.getQuantity()));
                    viewHolder.originLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.originLayout, View.VISIBLE);
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(checkedDetails);
                    }
                }else {
                    editedDetails.put(index, orderLineDetails);
                }

                // Reports after every toggle whether any row is still in edit mode.
                notifyEmptyState();
            }
        });
        // The listener is replaced before setChecked below, so a state change caused by rebinding
        // a recycled view is handled for this row. That handler only writes this row's own entry
        // back to what the map already holds.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if(isChecked){
                    viewHolder.editIcon.setVisibility(View.VISIBLE);
                    checkedDetails.put(orderLineDetails.getId(), orderLineDetails);
                    if(selectionListener != null){
                        selectionListener.onSelectionChanged(checkedDetails);
                    }
                }else{
                    // Unchecking a row that is being edited first runs the icon's click, which
                    // leaves edit mode, clamps and saves the quantity, and drops the row from
                    // editedDetails.
                    if(viewHolder.editIcon.isSelected()){
                        viewHolder.editIcon.performClick();
                    }
                    // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                    viewHolder.editIcon.setVisibility(View.INVISIBLE);
                    checkedDetails.remove(orderLineDetails.getId());
                    toggleQtyEdit(viewHolder, false);
                    viewHolder.editIcon.setSelected(false);
                    if(selectionListener != null){
                        selectionListener.onSelectionChanged(checkedDetails);
                    }
                }
            }
        });
        viewHolder.checkBox.setChecked(checkedDetails.containsKey(orderLineDetails.getId()));
        viewHolder.itemView.setTag(orderLineDetails);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(itemClickListener != null){
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    itemClickListener.onItemClick(v, index);
                }
            }
        });


    }

    /**
     * Shows exactly one of the two views: the edit field or the read-only quantity layout.
     */
    private void toggleQtyEdit(SelectionViewHolder viewHolder, boolean isEdit) {
        if(isEdit) {
            viewHolder.qtyEdit.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.qtyEdit, View.VISIBLE);
            viewHolder.qtyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.qtyLayout, View.GONE);
        }else{
            viewHolder.qtyEdit.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.qtyEdit, View.GONE);
            viewHolder.qtyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.qtyLayout, View.VISIBLE);
        }
    }

    /**
     * Sends true when no row is in edit mode and false otherwise.
     */
    public void notifyEmptyState() {
        if(emptyStateListener != null){
            emptyStateListener.onEmptyStateChanged(editedDetails.isEmpty());
        }
    }

    @Override
    public int getItemCount() {
        if(details == null) return 0;
        return details.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectionListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setEmptyStateListener(EmptyStateListener emptyStateListener){
        this.emptyStateListener = emptyStateListener;
    }

    /**
     * Returns the live map, so callers see later changes and any change they make reaches the
     * adapter.
     */
    public Map<String, OrderLineDetails> getCheckedDetails() {
        return checkedDetails;
    }

    public Map<String, OrderLineDetails> getOriginalDetails() {
        return originalDetails;
    }

    public Map<String, Avg> getAverages(){
        return this.averages;
    }

    /**
     * details must be non-null here. The new lines are cached so their binds find a snapshot and
     * averages, then every row is rebound.
     */
    public void appendDetails(List<OrderLineDetails> products) {
        details.addAll(products);
        cacheDetails(products);
        notifyDataSetChanged();
    }

    /**
     * Entries are keyed by line id, so a later line with the same id replaces the earlier snapshot
     * and average. Averages divide by quantity: volume 6 and weight 30 over quantity 3 give 2 and
     * 10 per unit.
     */
    private void cacheDetails(List<OrderLineDetails> products){
        for(OrderLineDetails detail : products){
            originalDetails.put(detail.getId(), (OrderLineDetails) detail.clone());
            averages.put(detail.getId(), new Avg(detail.getVolume()/detail.getQuantity(),
                              (detail.getWeight())/detail.getQuantity()));
        }
    }

    public interface ItemClickListener{
        void onItemClick(View view, int position);
    }

    public interface SelectionChangeListener{
        void onSelectionChanged(Map<String, OrderLineDetails> checkedDetails);
    }

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    public abstract static class SelectionBaseViewHolder extends RecyclerView.ViewHolder{

        public SelectionBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SelectionViewHolder extends SelectionBaseViewHolder {

        Context context;
        CheckBox checkBox;
        TextView idText;
        TextView cargoText;
        TextView qtyText;
        TextView unitText;
        LinearLayout qtyLayout;
        ImageView editIcon;
        EditText qtyEdit;
        TextView originQtyText;
        TextView originUnitText;
        LinearLayout originLayout;

        /**
         * Looks up the row's views once; context comes from the item view and is used for the unit
         * text.
         */
        public SelectionViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            checkBox = (CheckBox)itemView.findViewById(R.id.cb_check);
            idText = (TextView)itemView.findViewById(R.id.tv_id);
            cargoText = (TextView)itemView.findViewById(R.id.tv_cargo);
            qtyText = (TextView)itemView.findViewById(R.id.tv_qty);
            unitText = (TextView)itemView.findViewById(R.id.tv_unit);
            qtyLayout = (LinearLayout) itemView.findViewById(R.id.qtyView);
            editIcon = (ImageView)itemView.findViewById(R.id.iv_edit);
            qtyEdit = (EditText)itemView.findViewById(R.id.edt_qty);
            originQtyText = (TextView) itemView.findViewById(R.id.tv_qty_origin);
            originUnitText = (TextView) itemView.findViewById(R.id.tv_unit_origin);
            originLayout = (LinearLayout) itemView.findViewById(R.id.originView);
        }
    }
}
