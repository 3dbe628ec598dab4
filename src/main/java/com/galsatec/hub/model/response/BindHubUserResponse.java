/*
 * Envelope whose data field holds a RelationDetails object; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.RelationDetails;

public class BindHubUserResponse extends BaseResponse<RelationDetails> {
}
