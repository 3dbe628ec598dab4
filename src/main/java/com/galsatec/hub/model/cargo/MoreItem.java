package com.galsatec.hub.model.cargo;

import com.galsatec.hub.adapter.OrderLineAdapter2;

/**
 * Fixed list entry that reports type code 1 to the order line adapter and answers false to every
 * cargo status check.
 */
public class MoreItem implements OrderLineAdapter2.TypedItem, ICargoItem {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isDiscrepancy() {
        return false;
    }

    @Override
    public boolean isRejected() {
        return false;
    }

    @Override
    public boolean isPicked() {
        return false;
    }
}
