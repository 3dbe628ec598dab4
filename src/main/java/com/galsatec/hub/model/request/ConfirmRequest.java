/*
 * Request body holding a list of Confirmation entries under the name orders.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.hub.model.Confirmation;

import java.util.List;

public class ConfirmRequest extends BaseRequest {
    public List<Confirmation> orders;
}
