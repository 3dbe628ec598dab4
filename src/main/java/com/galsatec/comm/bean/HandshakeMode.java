package com.galsatec.comm.bean;

/**
 * How cargo changes hands for an order: a plain handshake, or a handover between hubs.
 * Parcelled by ordinal.
 */
public enum HandshakeMode {
    /**
     * Parcelled by ordinal, so new modes go after HANDOVER.
     */
    HANDSHAKE,
    HANDOVER
}
