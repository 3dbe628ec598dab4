/*
 * Envelope whose data field holds a list of Message; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.Message;

import java.util.List;

public class GetMessageResponse extends BaseResponse<List<Message>> {
}
