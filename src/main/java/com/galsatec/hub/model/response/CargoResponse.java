/*
 * Envelope whose data field holds a CargoInfo object; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

public class CargoResponse extends BaseResponse<CargoInfo> {
}
