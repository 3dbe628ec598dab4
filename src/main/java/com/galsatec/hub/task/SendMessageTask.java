/*
 * Sends a message to the hub API and records the outcome on the local message row identified by
 * the Uri passed in. loadData builds a fresh Message that holds only a post status and, on
 * success, a creation time. It routes the request by the current user's API tag and writes that
 * Message to the row through HubDao.updateMessageAt. Whether the row is written at all depends on
 * how the call ends.
 */
package com.galsatec.hub.task;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.SendMessageRequest;
import com.galsatec.hub.model.response.SendMessageResponse;
import com.galsatec.hub.util.AppPreferences;

import java.io.IOException;

public class SendMessageTask extends ParamLoader<SendMessageResponse> {

    private HubDao messageStore = ServiceLocator.getInstance().getDataAccessor();
    private AppPreferences messageSender = ServiceLocator.getInstance().getSettings();
    /**
     * Captured when the task is created; if this is null, setPath throws and the final catch
     * returns the error without touching the row.
     */
    private RelationDetails relationDetails = ServiceLocator.getInstance().getRelationDetails();
    private SendMessageRequest request;
    private Uri uri;

    public SendMessageTask(Context context, Uri uri, SendMessageRequest request) {
        super(context, null);
        this.request = request;
        this.uri = uri;
    }

    @Override
    public LoaderResult<SendMessageResponse, Exception> loadData() {
        // Status 0 is the starting value, so any outcome that writes the row without success
        // leaves it at 0 rather than the success value 1.
        Message message = new Message();
        message.setPostStatus(0);

        try {
            request.setPath(relationDetails.getApiTag());
            SendMessageResponse response = HubApi.sendMessage(request);
            // success or failed
            if (response.isSuccess()) {
                // The server's timestamp, not the local clock, becomes the message's creation
                // time.
                message.setCreatedAt(Message.DATE_FOMATER.format(response.timestamp));
                message.setPostStatus(1);  // status = success
            }

            // store
            messageStore.updateMessageAt(uri, message);
            // By this point the row has been updated whether or not the response reported success,
            // so a server-side failure still stores status 0.
            return new LoaderResult<>(response);

        } catch (IOException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);

        } catch (HttpException2 e) {
            // An HTTP error also writes status 0 to the row, while the IOException, JSON and other
            // branches return without updating it.
            messageStore.updateMessageAt(uri, message);
            e.printStackTrace();
            return new LoaderResult<>(e);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        } catch (Exception e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
