/*
 * Wraps a sub order so the order line adapter can show it under type code 4.
 */
package com.galsatec.hub.model.cargo;

import com.galsatec.hub.adapter.OrderLineAdapter2;
import com.galsatec.hub.model.response.SubOrder;

public class SubOrderItem extends SubOrder implements OrderLineAdapter2.TypedItem {

    @Override
    public int getType() {
        return 4;
    }

}
