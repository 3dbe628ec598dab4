/*
 * Fetches messages from the hub API and, when the call reports success, inserts each returned
 * message into the local store through HubDao. The response is then handed back in a LoaderResult.
 * Any exception along the way, whether from the network, the server, JSON parsing or the store,
 * becomes the error result instead.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.model.request.GetMessageRequest;
import com.galsatec.hub.model.response.GetMessageResponse;

import java.io.IOException;
import java.util.List;

public class GetMessageTask extends ParamLoader<GetMessageResponse> {

    private GetMessageRequest request;
    private HubDao messageStore = ServiceLocator.getInstance().getDataAccessor();

    public GetMessageTask(Context context, GetMessageRequest request) {
        super(context, null);
        this.request = request;
    }

    @Override
    public LoaderResult<GetMessageResponse, Exception> loadData() {
        try {
            GetMessageResponse response = HubApi.getMessages(request);
            // A response that is not successful is still returned, but nothing from it is stored.
            if (response.isSuccess()) {
                List<Message> list = response.data;
                if (list != null && !list.isEmpty()) {
                    // Inserts run one at a time; if one throws, the earlier messages stay stored
                    // and the caller gets the exception instead of the response.
                    for (Message message : list) {
                        messageStore.insertMessage(message);
                    }
                }
            }
            return new LoaderResult<>(response);
        } catch (IOException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        } catch (HttpException2 e) {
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
