/*
 * Envelope whose data field holds a DriverInfo object; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.DriverInfo;

public class DriverInfoResponse extends BaseResponse<DriverInfo> {
}
