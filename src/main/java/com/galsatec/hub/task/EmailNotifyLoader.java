/*
 * Sends one e-mail notification setting to the server, then mirrors it locally. loadData checks
 * the network and the current account, then calls the endpoint with the ParamLoader strings, the
 * relation id, the type's name and the on/off value. On success it sets the matching flag on the
 * stored copy of the relation and writes the copy back. Each of the three types handled has its
 * own flag. Any other type is still sent and the row is still rewritten, but no local field
 * changes.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.EmailNotifyType;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

/**
 * Turns one e-mail notification of the current account on or off.
 */
public class EmailNotifyLoader extends ParamLoader<BaseResponse> {
    private final EmailNotifyType notifyType;
    private final boolean enabled;

    public EmailNotifyLoader(Context context, String userId, String deviceId, EmailNotifyType notifyType, boolean enabled) {
        super(context, deviceId, userId);
        this.notifyType = notifyType;
        this.enabled = enabled;
    }

    @Override
    public LoaderResult<BaseResponse, Exception> loadData() {
        try {
            if (!isNetworkAvailable()) {
                throw new IOException("network unavailable");
            }
            // Read on each call, unlike the handshake loaders that read it in their constructor,
            // so the account current at load time is used.
            RelationDetails relation = ServiceLocator.getInstance().getRelationDetails();
            if (relation == null) {
                throw new IllegalStateException("no current account");
            }
            // The ParamLoader strings go in the order secondString, then firstString, as in
            // RelationDetailsLoader.
            BaseResponse response = HubApi.configureEmailNotification(secondString, firstString, relation.getId(),
                    notifyType.getName(), enabled);
            // What the server accepted is kept in the stored relation, which Settings shows.
            RelationDetails stored = ServiceLocator.getInstance().getDataAccessor().getRelation(relation.getId());
            // If no row exists for the id, nothing local changes even when the server accepted the
            // setting.
            if (response.isSuccess() && stored != null) {
                if (notifyType == EmailNotifyType.ORDER_DISPATCH) {
                    stored.notifyOnOrderDispatch = enabled;
                } else if (notifyType == EmailNotifyType.EXCEPTION) {
                    stored.notifyOnException = enabled;
                } else if (notifyType == EmailNotifyType.MILESTONE_UPDATE) {
                    stored.notifyOnMilestoneUpdate = enabled;
                }
                // updates the row of the relation's id with the details given
                ServiceLocator.getInstance().getDataAccessor().updateRelation(stored);
            }
            return new LoaderResult<>(response);
        } catch (IOException | HttpException2 | IllegalStateException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
