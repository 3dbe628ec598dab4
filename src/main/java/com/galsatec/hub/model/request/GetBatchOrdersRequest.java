/*
 * Request holding a handshake id and the user's RelationDetails. It does not extend BaseRequest;
 * user is package-private while handshakeId is private.
 */
package com.galsatec.hub.model.request;

import com.galsatec.hub.model.RelationDetails;

public class GetBatchOrdersRequest {

    private String handshakeId;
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
