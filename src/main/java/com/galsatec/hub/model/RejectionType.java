/*
 * Rejection status codes from "0" to "50" in steps of ten, each with a label resource. NONE covers
 * anything not recognised.
 */
package com.galsatec.hub.model;

import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;

public enum RejectionType {
    REPORTED("0", R.string.action_rejection_reported),
    REGISTERED("10", R.string.action_rejection_registered),
    RECALLED("20", R.string.action_rejection_recalled),
    UPDATED("30", R.string.action_rejection_updated),
    REJECTED("40", R.string.action_rejection_rejected),
    ACCEPTED("50", R.string.action_rejection_accepted),
    NONE("", R.string.unknown),;

    private String value;
    private int res;

    RejectionType(String value, int res) {
        this.value = value;
        this.res = res;
    }

    public int getRes() {
        return res;
    }

    public String getValue() {
        return value;
    }

    /**
     * Searches the constants in order by code: "30" gives UPDATED. Null, or a code that matches no
     * constant such as "60", gives NONE.
     */
    public static RejectionType getType(String value) {
        if (value == null) return NONE;
        for (RejectionType type : RejectionType.values()) {
            if (StringUtils.equals(type.getValue(), value)) {
                return type;
            }
        }
        return NONE;
    }
}
