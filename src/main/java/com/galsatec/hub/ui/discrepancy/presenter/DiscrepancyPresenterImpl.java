/*
 * Turns the discrepancy passed in the launching intent into the screen's title, its order-line
 * list and its exception totals. init must run first to read the intent extra. startLogic then
 * sets the title, fills items with converted order lines and finally computes the summary from
 * items, so the summary depends on loading having run before it. items is the same list the
 * activity's adapter holds, and loading ends with refreshList so the view redraws.
 */
package com.galsatec.hub.ui.discrepancy.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsatec.comm.bean.ExceptionType;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderLineAdapter2;
import com.galsatec.hub.model.cargo.OrderLineExItem;
import com.galsatec.hub.model.cargo.SpaceItem;
import com.galsatec.hub.ui.discrepancy.contract.DiscrepancyContract;
import com.galsatec.hub.ui.discrepancy.model.DiscrepancyResources;
import com.galsatec.hub.util.AppPreferences;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class DiscrepancyPresenterImpl extends DiscrepancyContract.DiscrepancyPresenter {
    @Inject
    @ContextLife("Activity")
    Context context;

    @Inject
    Activity activity;

    @Inject
    DiscrepancyResources resources;


    @Inject
    AppPreferences dataHelper;

    /**
     * Shared with the adapter through getItems; lines are only appended or prepended, never
     * cleared, so a second startLogic adds them again.
     */
    LinkedList<OrderLineAdapter2.TypedItem> items = new LinkedList<>();
    /**
     * Read from the intent in init; null when the extra is absent.
     */
    OrderDiscrepancy discrepancy;

    @Inject
    public DiscrepancyPresenterImpl() {
    }

    @Override
    public void init() {
        Intent intent = activity.getIntent();
        // Yields null if the extra was not put on the intent.
        discrepancy = intent.getParcelableExtra("EXTRA_CARGO_DISCREPANCY");
    }

    private void showTitle() {
        int title = R.string.cargo_discrepancy;
        // A missing extra leaves discrepancy null and keeps the generic title.
        if (discrepancy != null && discrepancy.getType() != null) {
            // Example: type R gives the rejection-reported title, and any other non-null type
            // gives the cargo discrepancy title.
            title = (discrepancy.getType() == ExceptionType.R) ? R.string.action_rejection_reported : R.string.cargo_discrepancy;

        }
        mView.setTitleText(resources.getString(title));

    }

    @Override
    public void startLogic() {
        // Order matters: the summary reads items, which loadOrderLines fills just before it.
        showTitle();
        loadOrderLines();
        showExceptionSummary();

    }

    /**
     * Sums damage, shortage and rejection over the items that are OrderLineDiscrepancyDetail
     * instances, passing 0 to each getter, then shows a box only when its total is above zero;
     * with no matching items all three boxes are hidden.
     */
    private void showExceptionSummary() {
        int totalEx = 0;
        int shortage = 0;
        int reject = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OrderLineDiscrepancyDetail) {
                OrderLineDiscrepancyDetail orderline = (OrderLineDiscrepancyDetail) items.get(i);
                totalEx += orderline.getDamageQuantity(0);
                shortage += orderline.getShortageQuantity(0);
                reject += orderline.getRejectionQuantity(0);
            }

        }


        // Example: totals of 3, 0 and 2 show the damage box with the damage label followed by ":
        // 3", hide the loss box, and show the rejection box with ": 2".
        if (totalEx > 0) {
            mView.setDamageBoxVisibility(View.VISIBLE);
            mView.setDamageText(resources.getString(R.string.exce_damage) + ": " + totalEx);
        } else {
            mView.setDamageBoxVisibility(View.GONE);
        }


        if (shortage > 0) {
            mView.setLossBoxVisibility(View.VISIBLE);
            mView.setLossText(resources.getString(R.string.exce_shortage) + ": " + shortage);
        } else {
            mView.setLossBoxVisibility(View.GONE);
        }

        if (reject > 0) {
            mView.setRejectBoxVisibility(View.VISIBLE);
            mView.setRejectedText(resources.getString(R.string.exce_rejection) + ": " + reject);
        } else {
            mView.setRejectBoxVisibility(View.GONE);
        }
    }

    private void loadOrderLines() {
        // refreshList is skipped when discrepancy is null; a null or empty line list still
        // triggers a refresh.
        if (discrepancy == null) return;
        if (discrepancy.orderLineExceptions != null && discrepancy.orderLineExceptions.size() > 0) {
            // Example: lines A (index 1), B (no index) and C (no index) give [A], then [spacer,
            // A], then [B, spacer, A], then [C, B, spacer, A]; unindexed lines end up in reverse
            // input order.
            for (int i = 0; i < discrepancy.orderLineExceptions.size(); i++) {
                OrderLineDiscrepancyDetail orderLineDiscrepancyDetail = discrepancy.orderLineExceptions.get(i);
                if (orderLineDiscrepancyDetail.getOrderLineIndex() != null) {
                    items.add(buildOrderLineItem(orderLineDiscrepancyDetail));
                } else {
                    // Lines without an index go to the top, separated from indexed lines by a spacer
                    if (items.isEmpty() || ((OrderLineDiscrepancyDetail) items.getFirst()).getOrderLineIndex() != null) {
                        // Only one spacer is added, because once an unindexed line is at the
                        // front, later ones go before it without another spacer; with no indexed
                        // lines at all, the spacer ends up last.
                        items.addFirst(new SpaceItem());
                    }
                    items.addFirst(buildOrderLineItem(orderLineDiscrepancyDetail));
                }
            }
        }
        mView.refreshList();
    }

    /**
     * Copies each field one to one into a new list item; a null index is copied as is.
     */
    public OrderLineExItem buildOrderLineItem(OrderLineDiscrepancyDetail orderLineDiscrepancyDetail) {
        OrderLineExItem orderLine = new OrderLineExItem();
        orderLine.setTotalQuantity(orderLineDiscrepancyDetail.getTotalQuantity());
        orderLine.setOrderLineIndex(orderLineDiscrepancyDetail.getOrderLineIndex());
        orderLine.setOrderLineId(orderLineDiscrepancyDetail.getOrderLineId());
        orderLine.setCargoCode(orderLineDiscrepancyDetail.getCargoCode());
        orderLine.setCargoName(orderLineDiscrepancyDetail.getCargoName());
        orderLine.setCargoUnit(orderLineDiscrepancyDetail.getCargoUnit());
        orderLine.setUnitPrice(orderLineDiscrepancyDetail.getUnitPrice());
        orderLine.setDamageQuantity(orderLineDiscrepancyDetail.getDamageQuantity());
        orderLine.setRejectQuantity(orderLineDiscrepancyDetail.getRejectQuantity());
        orderLine.setShortageQuantity(orderLineDiscrepancyDetail.getShortageQuantity());
        orderLine.setPickedQuantity(orderLineDiscrepancyDetail.getPickedQuantity());
        orderLine.setCanDamage(orderLineDiscrepancyDetail.getCanDamage());
        orderLine.setCanPicked(orderLineDiscrepancyDetail.getCanPicked());
        orderLine.setCanRejection(orderLineDiscrepancyDetail.getCanRejection());
        orderLine.setCanShortage(orderLineDiscrepancyDetail.getCanShortage());
        return orderLine;
    }

    /**
     * Returns the live field, not a copy, which the activity's adapter relies on.
     */
    public List<OrderLineAdapter2.TypedItem> getItems() {
        return items;
    }
}
