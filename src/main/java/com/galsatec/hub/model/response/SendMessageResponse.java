/*
 * Raw BaseResponse with no payload type and no fields of its own.
 */
package com.galsatec.hub.model.response;

public class SendMessageResponse extends BaseResponse {
}
