/*
 * Handshake id, barcode number, lifetime and confirmation time, on top of a raw-typed
 * BaseResponse.
 */
package com.galsatec.hub.model.response;

import java.util.Date;

public class BatchHsDataResponse extends BaseResponse {
    public String handshakeId;
    public String barcodeNumber;
    public int lifeTime;
    public Date confirmedAt;
}
