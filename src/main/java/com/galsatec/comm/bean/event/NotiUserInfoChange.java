package com.galsatec.comm.bean.event;

import com.galsatec.comm.bean.e_signature.UserIdentityInfo;

/**
 * Posted after the user's identity information has been submitted, carrying the server's answer.
 */
public class NotiUserInfoChange {

    /**
     * The server's version after submission; listeners read the new review status from it.
     */
    private UserIdentityInfo userIdentityInfo;

    public NotiUserInfoChange(UserIdentityInfo userIdentityInfo) {
        this.userIdentityInfo = userIdentityInfo;
    }

    public UserIdentityInfo getUserIdentityInfo() {
        return userIdentityInfo;
    }
}
