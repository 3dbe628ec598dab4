/*
 * Envelope whose data field holds a list of LocationInfo, plus a totalCount field.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.LocationInfo;

import java.util.List;

public class LocationInfoResponse extends BaseResponse<List<LocationInfo>> {
    public int totalCount;
}
