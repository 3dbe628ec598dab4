package com.galsatec.hub.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.util.OrderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * QR code of one batch handshake for the orders chosen on a batch screen. The driver scans it;
 * once confirmed, the local orders move on and the screen returns RESULT_OK with the ids of the
 * orders that succeeded ("EXTRA_ORDER_IDS") and the number that failed
 * ("EXTRA_FAIL_ORDER_COUNT"). Leaving unconfirmed returns RESULT_CANCEL_BATCH.
 */
public class BatchQRActivity extends QrHandshakeActivity {

    /**
     * Result code for a batch left without a confirmed handshake.
     */
    public static final int RESULT_CANCEL_BATCH = -2;

    private List<FileInfo> epodFiles;
    private boolean wxDispatch;
    private HsDataResponse confirmed;

    @Override
    public void setupData() {
        // A missing extra leaves orderIds unchanged.
        ArrayList<String> ids = getStringArrayListExtra("EXTRA_ORDER_IDS");
        if (ids != null) {
            orderIds.addAll(ids);
        }
        wxDispatch = getBooleanExtra("EXTRA_IS_WX_DISPATCH");
        // When the extra is absent or empty, epodFiles stays null and the orders are sent without
        // files.
        String files = getStringExtra("EXTRA_EPOD_FILES");
        if (!TextUtils.isEmpty(files)) {
            epodFiles = ServiceLocator.getInstance().getGson().fromJson(files, new TypeToken<List<FileInfo>>() {
            }.getType());
        }
        updateTitle(getString(R.string.handshake));
        // The count is appended only for more than one order, e.g. two orders give the number
        // followed by " (2)".
        setOrderNumText(OrderUtils.getErpOrOrderNumber(getStringExtra("EXTRA_ORDER_ERP"), getStringExtra("orderNum"))
                + (orderIds.size() > 1 ? " (" + orderIds.size() + ")" : ""));
        String scanCode = getStringExtra("EXTRA_SCAN_CODE");
        // A scanned code, when given, is shown in place of the order count.
        setContentText(TextUtils.isEmpty(scanCode) ? getString(R.string.order_count, orderIds.size()) : scanCode);
    }

    /**
     * Every order carries the proof-of-delivery files uploaded before the handshake, if any.
     */
    @Override
    public HsDataRequest buildRequest() {
        HsDataRequest request = new HsDataRequest();
        HsData hsData = new HsData();
        hsData.latitude = helper.getLocationLat();
        hsData.longitude = helper.getLocationLon();
        hsData.setRole(relation.role);
        hsData.setRelationId(relation.getId());
        // Orders refused by the server on the previous try are left out.
        for (String tokenId : orderIds) {
            // failedOrderTokens may be null, in which case every order is sent.
            if (failedOrderTokens != null && failedOrderTokens.contains(tokenId)) {
                continue;
            }
            HsRequestData item = new HsRequestData();
            item.setTokenId(tokenId);
            if (epodFiles != null) {
                // The same file list is set on every order.
                item.setFiles(epodFiles);
            }
            hsData.getOrders().add(item);
        }
        request.setMilestoneId(milestone.name());
        request.setHsData(hsData);
        request.setUser(relation);
        return request;
    }

    /**
     * The batch endpoint is used for creating and checking this handshake.
     */
    @Override
    public boolean needsPicUpload() {
        return true;
    }

    @Override
    public String getQrContent(HsDataResponse data) {
        StringBuilder content = new StringBuilder("hs://").append(data.handshakeId);
        if (wxDispatch) {
            content.append("/dispatch");
        }
        return content.toString();
    }

    @Override
    public boolean isCheckSuccess(BaseResponse<HsDataResponse> result) {
        // Counts as confirmed only once confirmedAt is set. The reply is kept because
        // onHandshakeComplete and exit both depend on it.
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
        if (confirmed == null) {
            // Finished by hand before a confirmation arrived: kept for later upload.
            submitHandshake();
            return;
        }
        ArrayList<String> successIds = new ArrayList<>();
        // A null token list counts as no successes, so every order counts as failed.
        if (confirmed.successOrderTokens != null) {
            successIds.addAll(confirmed.successOrderTokens);
        }
        for (String tokenId : successIds) {
            // MILESTONE_4 and MILESTONE_5 update the local rows using the confirmation time. Any
            // other milestone is set directly.
            if (milestone == MilestoneNumber.MILESTONE_4) {
                dbManager.deleteBefore(tokenId, confirmed.confirmedAt);
            } else if (milestone == MilestoneNumber.MILESTONE_5) {
                dbManager.updateDate(tokenId, confirmed.confirmedAt);
            } else {
                dbManager.updateMilestone(tokenId, milestone);
            }
        }
        // Clamped at 0 in case more successes come back than orders were sent. E.g. 3 sent and 2
        // succeeded gives 1.
        int failCount = Math.max(orderIds.size() - successIds.size(), 0);
        setResult(RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_ORDER_IDS", successIds)
                .putExtra("EXTRA_FAIL_ORDER_COUNT", failCount));
        finish();
    }

    @Override
    public void exit() {
        // After a confirmation the result set in onHandshakeComplete stands. Only an unconfirmed
        // exit reports RESULT_CANCEL_BATCH.
        if (confirmed == null) {
            setResult(RESULT_CANCEL_BATCH);
        }
        super.exit();
    }
}
