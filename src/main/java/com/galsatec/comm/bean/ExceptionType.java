package com.galsatec.comm.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Kinds of order exceptions and events. Each constant has the code the server uses (the "C&D"
 * style codes of combined discrepancies cannot be enum names, so Gson maps them through
 * SerializedName) and the string shown for it.
 * <p>
 * AttachmentDetails and the attachment table store the ordinal, so constants are only appended.
 * The resources are named through the full class name because the constant R would hide the R
 * class here.
 */
public enum ExceptionType {
    /** delay */
    L("L", com.galsatec.comm.R.string.exce_delay, true),
    /** damage */
    C("C", com.galsatec.comm.R.string.exce_damage, true),
    /** shortage */
    D("D", com.galsatec.comm.R.string.exce_shortage, true),
    /**
     * Gson reads and writes the server code "C&D" for this constant, not its name.
     */
    @SerializedName("C&D")
    C_D("C&D", com.galsatec.comm.R.string.cargo_discrepancy, true),
    @SerializedName("C&D&R")
    C_D_R("C&D&R", com.galsatec.comm.R.string.cargo_discrepancy, true),
    /** rejection */
    R("R", com.galsatec.comm.R.string.exce_rejection, true),
    /** discrepancy reported at a handshake */
    H("H", com.galsatec.comm.R.string.cargo_discrepancy, true),
    /** temperature */
    T("T", com.galsatec.comm.R.string.exce_temperature, true),
    /** driver check-in at pickup, an event rather than an exception */
    CP("CP", com.galsatec.comm.R.string.pickup_checkin, false);

    /**
     * fromValue matches this exactly and case-sensitively.
     */
    private final String value;
    private final int res;
    private final boolean exception;

    ExceptionType(String value, int res, boolean exception) {
        this.value = value;
        this.res = res;
        this.exception = exception;
    }

    /**
     * The server code, e.g. "C&D" for C_D.
     */
    public String getValue() {
        return value;
    }

    /**
     * A string resource id; C_D, C_D_R and H all share cargo_discrepancy.
     */
    public int getRes() {
        return res;
    }

    /**
     * False for event kinds such as CP, true for real exceptions.
     */
    public boolean isException() {
        return exception;
    }

    /**
     * Looks a constant up by its server code, e.g. "C&D&R" gives C_D_R. A null or unknown code
     * gives null instead of throwing as valueOf does.
     */
    public static ExceptionType fromValue(String value) {
        if (value == null) {
            return null;
        }
        // The codes are distinct, so at most one constant matches.
        for (ExceptionType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
