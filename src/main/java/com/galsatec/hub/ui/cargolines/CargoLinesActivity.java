/*
 * Shows the cargo lines of one sub-order taken from the DiscrepancyHolder singleton, using its
 * order detail, sub-order list and discrepancy map. buildItems turns each line into an adapter
 * item and reuses an item already recorded in the map, so earlier edits show again. When reporting
 * is allowed, a tap opens EditCargoExDialog on that item, and the dialog's callback writes
 * normalized quantities into the item and puts or removes it in the map by line id. The results go
 * straight into the holder's map; this activity returns nothing to its caller.
 */
package com.galsatec.hub.ui.cargolines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.ui.orderdetail.EditCargoExDialog;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderLineAdapter2;
import com.galsatec.hub.adapter.OrderLineAdapter2.TypedItem;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.cargo.OrderLineExItem;
import com.galsatec.hub.model.response.SubOrder;
import com.galsatec.hub.ui.BaseActivity;
import com.galsatec.hub.ui.orderdetail.DiscrepancyHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All cargo lines of one sub-order of the split order on screen, the sub-order at "EXTRA_POSITION"
 * of the DiscrepancyHolder. With "EXTRA_CAN_REPORT" a line can be tapped to record its damaged,
 * short and rejected quantities in the DiscrepancyHolder, from which the cargo tab reports them.
 */
public class CargoLinesActivity extends BaseActivity {

    RecyclerView recyclerView;
    OrderLineAdapter2 adapter;

    /**
     * Filled by buildItems before the adapter is created; adapter positions index this list.
     */
    private final List<TypedItem> items = new ArrayList<>();
    private final DiscrepancyHolder discrepancyHolder = DiscrepancyHolder.getInstance();
    private SubOrder subOrder;
    private OrderDetail orderDetail;
    private boolean canReport;
    /**
     * One dialog is reused for every line, and each tap replaces its update callback.
     */
    private EditCargoExDialog editDialog;

    /**
     * position indexes DiscrepancyHolder.getSubOrders(), so the holder must be filled before this
     * screen starts.
     */
    public static void start(Context context, int position, boolean canReport) {
        context.startActivity(new Intent(context, CargoLinesActivity.class)
                .putExtra("EXTRA_POSITION", position)
                .putExtra("EXTRA_CAN_REPORT", canReport));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargo_lines);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        int position = getIntegerExtra("EXTRA_POSITION");
        canReport = getBooleanExtra("EXTRA_CAN_REPORT");
        orderDetail = discrepancyHolder.getOrderDetail();
        List<SubOrder> subOrders = discrepancyHolder.getSubOrders();
        // The holder is emptied when the order screen goes away; without it there is nothing to
        // show.
        if (orderDetail == null || position < 0 || position >= subOrders.size()) {
            finish();
            return;
        }
        subOrder = subOrders.get(position);
        setTitle(subOrder.getOrderNumber());
        buildItems();

        adapter = new OrderLineAdapter2(items);
        adapter.setOrderDetail(orderDetail);
        adapter.setDiscrepancyMode(true);
        adapter.setSelectMode(canReport);
        adapter.setActionListener(new OrderLineAdapter2.ItemActionListener() {
            @Override
            public void onItemClick(View view, int position, boolean additive) {
                // The adapter position is passed straight on as an index into items; the additive
                // flag is not used.
                editLine(position);
            }

            @Override
            public void onSelectChanged(boolean mode) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        editDialog = new EditCargoExDialog(getContext(), AppType.MOBILE, null);
    }

    /**
     * A line with a recorded discrepancy shows that record; the others get a fresh item.
     */
    private void buildItems() {
        items.clear();
        if (subOrder.getOrderlines() == null) {
            return;
        }
        Map<String, OrderLineDiscrepancyDetail> discrepancies = discrepancyHolder.getDiscrepancies();
        for (OrderLineDetails line : subOrder.getOrderlines()) {
            OrderLineDiscrepancyDetail recorded = discrepancies.get(line.getId());
            // Only a recorded entry that is also a TypedItem is reused; a line with no entry gets
            // null from the map, fails instanceof and gets a new item.
            if (recorded instanceof TypedItem) {
                items.add((TypedItem) recorded);
            } else {
                items.add(toItem(line));
            }
        }
    }

    /**
     * Copies the line's fields, takes the unit text from UnitTypeUtils for its quantity and unit
     * type, and takes the rejection and picked-quantity flags from the order.
     */
    private OrderLineExItem toItem(OrderLineDetails line) {
        OrderLineExItem item = new OrderLineExItem();
        item.setTotalQuantity(line.getQuantity());
        item.setOrderLineIndex(line.getSequence());
        item.setOrderLineId(line.getId());
        item.setCargoCode(line.getProductCode());
        item.setCargoName(line.getProductName());
        item.setCargoUnit(UnitTypeUtils.getUnitText(line.getQuantity(), line.getUnitType(), getContext()));
        item.setCanRejection(orderDetail.canRejection());
        item.setCanPicked(orderDetail.isReportPickedQuantity(true));
        item.setCustomFieldDetails(line.getCustomFields());
        item.setRemarks(line.getRemarks());
        return item;
    }

    /**
     * Discrepancies of one sub-order are reported together, so lines of another sub-order wait
     * until the recorded ones are submitted.
     */
    private void editLine(int position) {
        // Taps are ignored when reporting is off or the position is outside items.
        if (!canReport || position < 0 || position >= items.size()) {
            return;
        }
        // Example: the map holds lines of sub-order A; on sub-order B none of its line ids is
        // found and the edit is refused, while an empty map or the screen of A lets it go on.
        if (!discrepancyHolder.getDiscrepancies().isEmpty() && !ownsRecordedLines()) {
            ToastUtils.show(getContext(), R.string.details_submit_pending_first);
            return;
        }
        final OrderLineDiscrepancyDetail detail = (OrderLineDiscrepancyDetail) items.get(position);
        detail.setCanRejection(orderDetail.canRejection());
        editDialog.setUpdateCaller(new EditCargoExDialog.UpdateCaller() {
            @Override
            public void update(int pickedQuantity, int damageQuantity, int shortageQuantity, int rejectQuantity) {
                applyQuantities(detail, pickedQuantity, damageQuantity, shortageQuantity, rejectQuantity);
                // Only a line with something to report stays recorded.
                if (damageQuantity > 0 || shortageQuantity > 0 || rejectQuantity > 0) {
                    // The key is the order line id, the same key buildItems looks up, so the
                    // edited item is found again next time.
                    discrepancyHolder.getDiscrepancies().put(detail.getOrderLineId(), detail);
                } else {
                    discrepancyHolder.getDiscrepancies().remove(detail.getOrderLineId());
                }
                // The whole list is redrawn, since the callback holds the item but not its
                // position.
                adapter.notifyDataSetChanged();
            }
        });
        editDialog.update(detail);
    }

    /**
     * True as soon as any line of this sub-order has an entry in the map.
     */
    private boolean ownsRecordedLines() {
        for (OrderLineDetails line : subOrder.getOrderlines()) {
            if (discrepancyHolder.getDiscrepancies().containsKey(line.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stored as the cargo tab stores them: a pick of the whole line counts as no partial pick (0)
     * and negative quantities as 0.
     */
    private void applyQuantities(OrderLineDiscrepancyDetail detail, int pickedQuantity,
            int damageQuantity, int shortageQuantity, int rejectQuantity) {
        // Example with total 10: picked 10 stores 0, picked 7 stores 7, picked -1 stores 0.
        if (pickedQuantity < 0 || pickedQuantity == detail.getTotalQuantity()) {
            detail.setPickedQuantity(0);
        } else {
            detail.setPickedQuantity(pickedQuantity);
        }
        // Example: damage -2 stores 0 and damage 3 stores 3; shortage and reject follow the same
        // rule.
        detail.setDamageQuantity(Math.max(damageQuantity, 0));
        detail.setShortageQuantity(Math.max(shortageQuantity, 0));
        detail.setRejectQuantity(Math.max(rejectQuantity, 0));
    }
}
