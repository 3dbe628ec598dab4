/*
 * Envelope whose data field holds an UpdateInfo object; it adds no fields of its own.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.UpdateInfo;

public class GetAppVersionResponse extends BaseResponse<UpdateInfo> {
}
