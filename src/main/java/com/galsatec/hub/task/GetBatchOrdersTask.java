/*
 * Downloads a batch of orders for the current user and saves the handshake-mode ones into the
 * local order table before returning the response. The constructor takes RelationDetails from the
 * ServiceLocator. loadData stamps that user onto the request and calls the API. It then inserts
 * matching orders through the ContentResolver and writes each new row id back onto the same
 * objects held in the response, so the caller sees them.
 */
package com.galsatec.hub.task;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.comm.bean.HandshakeMode;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.GetBatchOrdersRequest;
import com.galsatec.hub.model.response.GetBatchHsOrdersResponse;
import com.galsatec.hub.util.AppPreferences;

import java.io.IOException;
import java.util.List;

public class GetBatchOrdersTask extends ParamLoader<GetBatchHsOrdersResponse> {
    private GetBatchOrdersRequest request;
    private HubDao messageStore = ServiceLocator.getInstance().getDataAccessor();
    private RelationDetails relationDetails;

    public GetBatchOrdersTask(Context context, GetBatchOrdersRequest request) {
        super(context, null);
        this.request = request;
        // Read once at construction, so a user change after the task is built is not seen when it
        // runs.
        relationDetails = ServiceLocator.getInstance().getRelationDetails();
    }

    @Override
    public LoaderResult<GetBatchHsOrdersResponse, Exception> loadData() {
        try {

            // Without a user the request cannot be stamped, so the task stops before the API call;
            // the thrown Exception reaches the final catch and is returned as the error result.
            if (relationDetails == null) {
                throw new Exception("没有用户");
            }
            request.setUser(relationDetails);
            GetBatchHsOrdersResponse response = HubApi.getBatchHsOrders(request);
            // A null response, or one whose data list is missing or empty, skips storage and is
            // still returned unchanged.
            if (response != null && response.data != null && !response.data.isEmpty()) {
                AppPreferences appPreferences = new AppPreferences(getContext());
                // Every stored order is tagged with this id from the app preferences, which links
                // the local rows to the current user.
                String relationId = appPreferences.getCurrentUserId();

                List<OrderDetail> list = response.data;
                int size = list.size();
                ContentValues values = new ContentValues();
                for (int i = 0; i < size; i++) {
                    OrderDetail item = list.get(i);
                    // Orders in any other handshake mode stay in the response but are not written
                    // to the database.
                    if (HandshakeMode.HANDSHAKE.equals(item.handshakeMode)) {
                        // True only for more than one driver: two drivers gives true, while one
                        // driver or a null list gives false.
                        item.isMultipleTrucksAssigned = item.drivers != null && item.drivers.size() > 1;
                        //存储到数据库
                        item.relationId = relationId;
                        values.clear();
                        values = OrderTable.toContentValues(item);
                        // insert returns the new row's URI and parseId takes its trailing id,
                        // which is kept on the item so callers can address the stored row.
                        item.rowId = ContentUris.parseId(getContext().getContentResolver()
                                .insert(OrderTable.CONTENT_URI, values));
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
