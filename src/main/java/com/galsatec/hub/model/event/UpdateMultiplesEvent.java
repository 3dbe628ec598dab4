package com.galsatec.hub.model.event;

import java.util.List;

/**
 * We don't send a new event to update the first screen. Instead, we use a static boolean
 * to judge if the first fragment has been created so that we can perform a manually refresh.
 *
 */
public class UpdateMultiplesEvent {

    /**
     * Public and mutable; the list reference is stored as passed.
     */
    public List<String> successList;

    public UpdateMultiplesEvent(List<String> orderList) {
        this.successList = orderList;
    }
}
