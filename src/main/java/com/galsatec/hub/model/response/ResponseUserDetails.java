/*
 * Old-style response that carries a UserDetail object in its userDetail field.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.UserDetail;

public class ResponseUserDetails extends BaseResponseOld {
    public UserDetail userDetail;
}
