/*
 * Request body on top of BaseRequest: the order tokens, owner company id, quick-handshake flag and
 * remark for a milestone update.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.hub.model.OrderRemark;
import com.galsatec.hub.model.OrderToken;

import java.util.List;

public class UpdateMilestoneRequest extends BaseRequest {

    public Long ownerCompanyId;
    public List<OrderToken> orders;
    public boolean isQuickHandshake;
    public OrderRemark remark;
}
