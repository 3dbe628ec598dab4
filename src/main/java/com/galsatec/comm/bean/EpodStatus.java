package com.galsatec.comm.bean;

/**
 * ePOD state of an order, shown on the milestone 6 entry of the timeline. Parcelled by ordinal.
 */
public enum EpodStatus {
    /**
     * Ordinals go into Parcels, so new states go after UPLOADED.
     */
    NOT_UPLOADED,
    UPLOADED
}
