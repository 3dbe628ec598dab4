/*
 * Presenter for the handshake-delivery ePOD screen. After the base init it forces bottomViewType
 * to 1 and keeps the handshake request JSON from the intent. setupView shows the ePOD title and a
 * handshake button that stays disabled until a picture exists. submit uploads every picture
 * through the model; then openQRCode attaches the returned files to each order in the handshake
 * JSON and starts QRCodeActivity with request code 4. A HandshakeEvent for the single shown order
 * closes the screen.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.event.HandshakeEvent;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.ui.QRCodeActivity;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.util.LogUtil;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class HsDeliveryEpodPresenter extends BaseUploadPicPresenter {

    /**
     * 握手的json数据
     */
    String handshakeRequest = null;
    public HubDao dataManager = ServiceLocator.getInstance().getDataAccessor();

    @Inject
    HsDeliveryEpodModel model;

    @Override
    public void setView(BaseView view) {
        // Routes through attachView so a plain BaseView is cast to UploadPicView; attachView must
        // call super.setView, because calling setView would loop back into this override.
        attachView((UploadPicContract.UploadPicView) view);
    }

    @Inject
    public HsDeliveryEpodPresenter() {
    }

    @Override
    public void init() {
        super.init();
        // Set after super.init, so it replaces whatever value EXTRA_BOTTOM_VIEW_TYPE supplied.
        bottomViewType = 1;
        handshakeRequest = intentUtils.getStringExtra("EXTRA_HANDSHAKE_REQUEST");
    }

    public void attachView(UploadPicContract.UploadPicView view) {
        super.setView(view);
    }

    @Override
    public void setupView() {
        super.setupView();
        ((UploadPicContract.UploadPicView) mView).showTitle(model.getString(R.string.epod));
        ((UploadPicContract.UploadPicView) mView).setCameraLabelText(model.getString(R.string.epod));
        ((UploadPicContract.UploadPicView) mView).setHandshakeText(model.getString(R.string.handshake_delivery));
        ((UploadPicContract.UploadPicView) mView).setHandshakeVisible(true);
        ((UploadPicContract.UploadPicView) mView).setHandshakeEnabled(false);
    }

    @Override
    protected void onStateChange(int count) {
        super.onStateChange(count);
        ((UploadPicContract.UploadPicView) mView).setHandshakeEnabled(count > 0 ? true : false);
    }

    @Override
    public void submit() {
        List<String> pictures = getPicPaths();
        if (pictures.size() == 0) {
            ((UploadPicContract.UploadPicView) mView).showToastMessage(model.getString(R.string.alert_upload_epod));
            return;
        }
        // The base needValidate returns false, so unless a subclass overrides it, submit uploads
        // straight away without scanning.
        if (needValidate()) {
            validatePictures(new ValidateCallback() {
                @Override
                public void onValidated() {
                    upload();
                }
            });
        } else {
            upload();
        }
    }

    /**
     * Each call starts a new subscription. The loading dialog opens on start and closes on
     * completion or error, and an error shows a partial-upload toast. Success is handled per
     * onNext, so each emitted list opens the QR-code screen.
     */
    public void upload() {
        model.uploadPictures(getPicPaths())
        .subscribe(new Subscriber() {
            @Override
            public void onStart() {
                ((UploadPicContract.UploadPicView) mView).showStatusDialog(StatusDialog.StatusType.LOADING, model.getString(R.string.epod_is_uploading), null);
            }

            @Override
            public void onCompleted() {
                ((UploadPicContract.UploadPicView) mView).hideStatusDialog();
            }

            @Override
            public void onError(Throwable e) {
                ((UploadPicContract.UploadPicView) mView).hideStatusDialog();
                LogUtil.error("HsDeliveryEpodPresenter", "Upload file error : " + e.getMessage());
                ((UploadPicContract.UploadPicView) mView).showToastMessage(model.getString(R.string.partial_upload_failed));
            }

            @Override
            public void onNext(Object o) {
                // The raw Subscriber receives Object, so the list type is restored by a cast; any
                // other item type would throw ClassCastException here.
                handleUploaded((List<FileInfo>) o);
            }

            public void handleUploaded(List<FileInfo> list) {
                LogUtil.info("HsDeliveryEpodPresenter", "Upload file success.");
                openQRCode(list);
            }
        });
    }

    /**
     * Only the first order is serialized into EXTRA_ORDER, so getOrders must hold at least one
     * order; an empty list throws at get(0).
     */
    private void openQRCode(List<FileInfo> list) {
        Gson gson = ServiceLocator.getInstance().getGson();
        OrderDetail order = (OrderDetail) getOrders().get(0);
        String orderJson = gson.toJson(order);
        Intent intent = new Intent(mContext, QRCodeActivity.class).putExtra("EXTRA_ORDER", orderJson);
        // Without a handshake request the QR-code screen gets only the order; with one, every
        // HsRequestData in it receives the uploaded file list.
        if (!StringUtils.isEmpty(handshakeRequest)) {
            HsData hsData = ServiceLocator.getInstance().getGson().fromJson(handshakeRequest, new TypeToken<HsData>(){}.getType());
            List<HsRequestData> orders = hsData.getOrders();
            for (HsRequestData data : orders) {
                data.setFiles(list);
            }
            // Written back into the field, so a later upload reparses this updated JSON and
            // replaces the files again.
            handshakeRequest = ServiceLocator.getInstance().getGson().toJson(hsData);
            LogUtil.info("HsDeliveryEpodPresenter", "hsJsonData: " + handshakeRequest);
            intent.putExtra("EXTRA_HANDSHAKE_REQUEST", handshakeRequest);
            intent.putExtra("EXTRA_MILESTONE", MilestoneNumber.MILESTONE_5.name());
        }
        // Request code 4 is the code HsDeliveryEpodActivity.onActivityResult matches to finish on
        // RESULT_OK.
        mActivity.startActivityForResult(intent, 4);
    }

    /**
     * Runs on the main thread for EventBus posts. With zero or several orders it ignores the
     * event; with exactly one, it exits only when the event's order id equals that order's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(HandshakeEvent event) {
        if (getOrders().size() != 1) {
            return;
        }
        if (event.getOrderId().equals(((OrderDetail) getOrders().get(0)).id)) {
            ((UploadPicContract.UploadPicView) mView).onExit();
        }
    }

    /**
     * Left empty, so the submit button does nothing on this screen and uploads start from the
     * handshake button's submit; onReady below is also a no-op.
     */
    @Override
    public void onSubmitClick() {
    }

    @Override
    public void onReady() {
    }

}
