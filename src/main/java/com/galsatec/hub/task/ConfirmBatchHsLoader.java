/*
 * Confirms a batch handshake and brings the local store in line with it. loadData puts the current
 * account on the request and sends it. When the reply succeeds with a list of confirmed order
 * tokens, each given order whose id is in that list is moved to requiredMilestone through the data
 * accessor. Orders absent from the list, or a reply without success or data, leave the store
 * unchanged, and the reply is returned either way. The account is read once when the loader is
 * built. Network, HTTP, parsing and missing-account failures come back as a failed LoaderResult.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.ConfirmBatchHsRequest;
import com.galsatec.hub.model.response.ConfirmBatchHsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a batch handshake; the orders the server confirmed are moved to the required milestone
 * in the local store.
 */
public class ConfirmBatchHsLoader extends ParamLoader<ConfirmBatchHsResponse> {
    private final ConfirmBatchHsRequest request;
    private final MilestoneNumber requiredMilestone;
    private final List<OrderDetail> orders;
    private final RelationDetails relationDetails;
    private final HubDao orderStore = ServiceLocator.getInstance().getDataAccessor();

    public ConfirmBatchHsLoader(Context context, ConfirmBatchHsRequest request, MilestoneNumber requiredMilestone,
                                List<OrderDetail> orders) {
        super(context, null);
        this.request = request;
        this.requiredMilestone = requiredMilestone;
        // Copied so that later changes to the caller's list don't change which orders are updated;
        // null becomes an empty list, which leaves the update loop with nothing to do.
        this.orders = orders == null ? new ArrayList<OrderDetail>() : new ArrayList<>(orders);
        this.relationDetails = ServiceLocator.getInstance().getRelationDetails();
    }

    @Override
    public LoaderResult<ConfirmBatchHsResponse, Exception> loadData() {
        try {
            if (relationDetails == null) {
                throw new IllegalStateException("no current account");
            }
            request.setUser(relationDetails);
            ConfirmBatchHsResponse response = HubApi.confirmBatchHandshake(request);
            // Each part of this check guards the next one, so a failed reply, or one without data
            // or tokens, skips the store update.
            if (response != null && response.isSuccess() && response.data != null
                    && response.data.getSuccessOrderTokens() != null) {
                List<String> confirmed = response.data.getSuccessOrderTokens();
                for (OrderDetail order : orders) {
                    // Matching is by string equality between the order id and a returned token;
                    // e.g. orders a, b and c with tokens [a, c] update a and c only. contains
                    // scans the list, so the cost is orders times tokens.
                    if (confirmed.contains(order.id)) {
                        orderStore.updateMilestone(order.id, requiredMilestone);
                    }
                }
            }
            return new LoaderResult<>(response);
        } catch (IOException | HttpException2 | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
