package com.galsatec.comm.scan;

/**
 * The scan modes; a scan result is reported with the name of the mode it was made in.
 */
public enum ScanCodeType {
    /** A QR code: handshakes, invitations, hand-overs, order ids. */
    QR_CODE,
    /** One barcode, searched for at once. */
    BAR_CODE,
    /** Barcodes collected one after another into a batch. */
    MULTI_BAR_CODE,
    /** The QR code of a quick handshake. */
    MOBILE_QH_QR_CODE
}
