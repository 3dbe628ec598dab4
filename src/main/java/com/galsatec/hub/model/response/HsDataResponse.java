/*
 * Handshake result: id, barcode number, lifetime and confirmation time, with order tokens split
 * into all, succeeded and failed, plus failed order ids as integers.
 */
package com.galsatec.hub.model.response;

import java.util.Date;
import java.util.List;

public class HsDataResponse {
    public String handshakeId;
    public String barcodeNumber;
    public int lifeTime;
    public Date confirmedAt;
    public List<String> orderTokens;
    public List<String> successOrderTokens;
    public List<String> failedOrderTokens;
    public List<Integer> failedOrderIds;

}
