/*
 * Handover request with public hub id and order id fields, filled by its constructor.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

public class HandOverRequest2 extends BaseRequest {

   public String hubId;
   public String orderId;



    public HandOverRequest2(String hubId, String orderId) {
        this.hubId = hubId;
        this.orderId = orderId;
    }


}
