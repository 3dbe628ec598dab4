package com.galsatec.hub.model.response;

/**
 * Response whose data holds the per-order outcome of a quick handshake.
 */
public class QuickHandshakeResponse extends BaseResponse<UpdateMilestone> {
}
