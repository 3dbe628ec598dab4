/*
 * Fixed list entry that reports type code 2 to the order line adapter and answers false to every
 * cargo status check.
 */
package com.galsatec.hub.model.cargo;

import com.galsatec.hub.adapter.OrderLineAdapter2;

public class SpaceItem implements OrderLineAdapter2.TypedItem, ICargoItem {

    @Override
    public int getType() {
        return 2;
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
