package com.galsatec.hub.ui.orderdetail;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.response.SubOrder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared store of the order screen's pending discrepancies, keyed by order line id, and of the
 * order and sub-orders they belong to. The cargo tab, the cargo lines screens and the adapters
 * read and write the same instance; the change listener hears every change of the discrepancies.
 */
public class DiscrepancyHolder {

    /**
     * One instance for the whole process; clear() separates one order from the next.
     */
    private static final DiscrepancyHolder INSTANCE = new DiscrepancyHolder();

    /**
     * Told when the discrepancies change.
     */
    public interface DiscrepancyChangeListener {
        void onChanged();
    }

    /**
     * Only put, remove(key) and clear on this map tell the listener. A change made any other way
     * does not reach it.
     */
    private final Map<String, OrderLineDiscrepancyDetail> discrepancies = new DiscrepancyMap();

    private List<SubOrder> subOrders = new ArrayList<>();

    private OrderDetail orderDetail;

    private DiscrepancyChangeListener changeListener;

    private DiscrepancyHolder() {
    }

    public static DiscrepancyHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The live map: a put, remove or clear on it reaches the change listener.
     */
    public Map<String, OrderLineDiscrepancyDetail> getDiscrepancies() {
        return discrepancies;
    }

    public List<SubOrder> getSubOrders() {
        return subOrders;
    }

    public void setSubOrders(List<SubOrder> subOrders) {
        // Null becomes an empty list, so getSubOrders never returns null.
        this.subOrders = subOrders != null ? subOrders : new ArrayList<SubOrder>();
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setChangeListener(DiscrepancyChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Forgets the order, its sub-orders, the discrepancies and the listener, so the next order
     * starts empty.
     */
    public void clear() {
        // The listener is dropped first, so emptying the discrepancies below does not call back
        // into the screen being left.
        changeListener = null;
        discrepancies.clear();
        subOrders = new ArrayList<>();
        orderDetail = null;
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    private class DiscrepancyMap extends LinkedHashMap<String, OrderLineDiscrepancyDetail> {
        @Override
        public OrderLineDiscrepancyDetail put(String key, OrderLineDiscrepancyDetail value) {
            OrderLineDiscrepancyDetail old = super.put(key, value);
            // The listener is told on every put, even when the same value is put again.
            notifyChanged();
            return old;
        }

        @Override
        public OrderLineDiscrepancyDetail remove(Object key) {
            OrderLineDiscrepancyDetail old = super.remove(key);
            // The listener is also told when the key was not in the map.
            notifyChanged();
            return old;
        }

        @Override
        public void clear() {
            // Clearing an empty map stays silent.
            boolean hadEntries = !isEmpty();
            super.clear();
            if (hadEntries) {
                notifyChanged();
            }
        }
    }
}
