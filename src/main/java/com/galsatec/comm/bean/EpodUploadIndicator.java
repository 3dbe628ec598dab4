package com.galsatec.comm.bean;

/**
 * Whether an order's ePOD upload is mandatory, optional or forbidden. The order table stores the
 * ordinal and its column defaults to 1, so OPTIONAL must stay second.
 */
public enum EpodUploadIndicator {
    /**
     * Reordering gives rows already stored a different meaning.
     */
    MANDATORY,
    OPTIONAL,
    FORBIDDEN
}
