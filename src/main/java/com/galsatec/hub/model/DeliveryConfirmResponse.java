/*
 * Response type whose payload is a ConfirmRespone.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.ConfirmRespone;

public class DeliveryConfirmResponse extends BaseResponse<ConfirmRespone> {

}
