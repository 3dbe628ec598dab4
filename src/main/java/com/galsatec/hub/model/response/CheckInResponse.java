/*
 * Envelope whose data field holds a CheckInCount object; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.CheckInCount;

public class CheckInResponse extends BaseResponse<CheckInCount> {

}
