/*
 * Request pairing a handshake id with the user's RelationDetails. Its fields are package-private
 * and are reached through the getters and setters.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.hub.model.RelationDetails;

public class CheckHsRequest extends BaseRequest {

    String handshakeId;
    RelationDetails user;

    public String getHandshakeId() {
        return handshakeId;
    }

    public void setHandshakeId(String handshakeId) {
        this.handshakeId = handshakeId;
    }

    public RelationDetails getUser() {
        return user;
    }

    public void setUser(RelationDetails user) {
        this.user = user;
    }
}
