package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.hub.model.OrderToken;

import java.util.List;

/**
 * Hub handshake without a QR exchange: moves the listed orders of one owner company to the
 * milestone in the path.
 */
public class QuickHandshakeRequest extends BaseRequest {
    /**
     * Every order in the list must belong to this one owner company.
     */
    public Long ownerCompanyId;
    public List<OrderToken> orders;
}
