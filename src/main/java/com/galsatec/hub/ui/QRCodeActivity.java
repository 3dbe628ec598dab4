package com.galsatec.hub.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.data.repository.UploadManager;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.util.OrderUtils;

/**
 * QR code of the handshake of one order ("EXTRA_ORDER", the order as JSON) for the milestone in
 * "EXTRA_MILESTONE"; "EXTRA_HANDSHAKE_REQUEST" may carry the prepared handshake data as JSON.
 * The driver scans it; once confirmed, the local order moves on, pictures handed in
 * ("EXTRA_FILE_PATH" with "EXTRA_PIC_TYPE") are queued for upload and the screen closes with
 * RESULT_OK.
 */
public class QRCodeActivity extends QrHandshakeActivity {

    private OrderDetail order;
    private HsData handshakeData;
    private HsDataResponse confirmed;

    @Override
    public void setupData() {
        Gson gson = ServiceLocator.getInstance().getGson();
        // A missing or empty extra gives a null order. Gson returns null for that, and the screen
        // then shows only the title.
        order = gson.fromJson(getStringExtra("EXTRA_ORDER"), OrderDetail.class);
        String request = getStringExtra("EXTRA_HANDSHAKE_REQUEST");
        if (!TextUtils.isEmpty(request)) {
            handshakeData = gson.fromJson(request, HsData.class);
        }
        // MILESTONE_5 is titled delivery, MILESTONE_4 pickup, any other milestone a plain
        // handshake.
        updateTitle(getString(milestone == MilestoneNumber.MILESTONE_5 ? R.string.report_hs_delivery
                : milestone == MilestoneNumber.MILESTONE_4 ? R.string.report_hs_pickup : R.string.handshake));
        if (order == null) {
            return;
        }
        // buildRequest uses orderIds as token ids when no prepared handshake data was handed in.
        orderIds.add(order.id);
        setOrderNumText(OrderUtils.getDisplayOrderNumber(order));
        // The site where this handshake takes place.
        if (milestone == MilestoneNumber.MILESTONE_5 && order.deliveryDetail != null) {
            setContentText(order.deliveryDetail.address);
        } else if (order.pickupDetail != null) {
            setContentText(order.pickupDetail.address);
        }
    }

    /**
     * Uses the handshake data handed in, or else one entry for the order with the current
     * location.
     */
    @Override
    public HsDataRequest buildRequest() {
        // Prepared data is sent as is; the current location and orderIds are not merged into it.
        HsData hsData = handshakeData;
        if (hsData == null) {
            hsData = new HsData();
            hsData.latitude = helper.getLocationLat();
            hsData.longitude = helper.getLocationLon();
            hsData.setRole(relation.role);
            hsData.setRelationId(relation.getId());
            for (String tokenId : orderIds) {
                HsRequestData item = new HsRequestData();
                item.setTokenId(tokenId);
                hsData.getOrders().add(item);
            }
        }
        HsDataRequest request = new HsDataRequest();
        // The enum name is the milestone id, e.g. "MILESTONE_4".
        request.setMilestoneId(milestone.name());
        request.setHsData(hsData);
        request.setUser(relation);
        return request;
    }

    @Override
    public String getQrContent(HsDataResponse data) {
        return "hs://" + data.handshakeId;
    }

    @Override
    public boolean isCheckSuccess(BaseResponse<HsDataResponse> result) {
        // Only a confirmation time counts as success; missing data or no confirmedAt counts as not
        // yet confirmed.
        if (result.data != null && result.data.confirmedAt != null) {
            confirmed = result.data;
            return true;
        }
        return false;
    }

    @Override
    public void onCheckFailed(BaseResponse<HsDataResponse> result) {
    }

    @Override
    public void onHandshakeComplete() {
        if (confirmed == null || order == null) {
            // Finished before a confirmation arrived: kept for later upload.
            submitHandshake();
            return;
        }
        // The local record follows the milestone: pickup and delivery use the confirmation time,
        // and any other milestone only stores the milestone.
        if (milestone == MilestoneNumber.MILESTONE_4) {
            dbManager.deleteBefore(order.id, confirmed.confirmedAt);
        } else if (milestone == MilestoneNumber.MILESTONE_5) {
            dbManager.updateDate(order.id, confirmed.confirmedAt);
        } else {
            dbManager.updateMilestone(order.id, milestone);
        }
        queuePictures();
        // Picture queuing runs on its own thread, so it may still be running after the screen
        // finishes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Pictures are compressed and queued off the main thread.
     */
    private void queuePictures() {
        // Without pictures or a picture type, nothing is queued.
        if (!hasPicPaths() || TextUtils.isEmpty(typeName)) {
            return;
        }
        // An unknown type name throws IllegalArgumentException here, on the main thread, before
        // the result is set.
        final UploadPicRequest.Type type = UploadPicRequest.Type.valueOf(typeName);
        // Copied into finals so the thread uses the values of this moment.
        final OrderDetail uploadOrder = order;
        final String milestoneName = milestone.name();
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadManager.queueUpload(relation, relationId, uploadOrder, null, picPaths, type,
                        milestoneName);
            }
        }, "queueHandshakePictures").start();
    }
}
