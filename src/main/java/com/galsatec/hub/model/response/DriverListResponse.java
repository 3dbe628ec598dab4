package com.galsatec.hub.model.response;

import com.galsatec.comm.bean.DriverInfo;

import java.util.List;

/**
 * Response whose data holds one page of the hub's drivers.
 */
public class DriverListResponse extends BaseResponse<List<DriverInfo>> {
}
