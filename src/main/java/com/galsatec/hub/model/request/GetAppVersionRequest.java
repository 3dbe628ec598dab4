/*
 * Request with no fields of its own beyond those of BaseRequest.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

public class GetAppVersionRequest extends BaseRequest{
}
