/*
 * Request grouping a ConfirmBatchHs payload with its handshake id and the user's RelationDetails.
 * Unlike CheckHsRequest it does not extend BaseRequest, so it carries none of BaseRequest's
 * fields.
 */
package com.galsatec.hub.model.request;

import com.galsatec.hub.model.ConfirmBatchHs;
import com.galsatec.hub.model.RelationDetails;

public class ConfirmBatchHsRequest {

    private ConfirmBatchHs confirmBatchHs;
    private String handshakeId;
    private RelationDetails user;

    public String getHandshakeId() {
        return handshakeId;
    }

    public void setHandshakeId(String handshakeId) {
        this.handshakeId = handshakeId;
    }

    public ConfirmBatchHs getConfirmBatchHs() {
        return confirmBatchHs;
    }

    public void setConfirmBatchHs(ConfirmBatchHs confirmBatchHs) {
        this.confirmBatchHs = confirmBatchHs;
    }

    public RelationDetails getUser() {
        return user;
    }

    public void setUser(RelationDetails user) {
        this.user = user;
    }
}
