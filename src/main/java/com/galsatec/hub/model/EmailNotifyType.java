/*
 * Kinds of email notification, each mapped to a key string.
 */
package com.galsatec.hub.model;

public enum EmailNotifyType {
    ORDER_DISPATCH,
    MILESTONE_UPDATE,
    EXCEPTION;

    /**
     * Maps each constant to its notifyOn key name; the null after the switch is reached only if no
     * case matches.
     */
    public String getName(){
        switch (this){
            case ORDER_DISPATCH:
                return "notifyOnOrderDispatch";
            case MILESTONE_UPDATE:
                return "notifyOnMilestoneUpdate";
            case EXCEPTION:
                return "notifyOnException";
        }
        return null;
    }
}
