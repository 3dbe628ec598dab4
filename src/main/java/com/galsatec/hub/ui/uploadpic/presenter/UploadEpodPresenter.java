/*
 * Drives the e-POD photo upload screen on top of the inherited upload-picture presenter. setupView
 * fills in the e-POD title, camera label and submit text and shows submit disabled; onStateChange
 * turns it on once the base class reports a positive state. submit and upload both go through
 * onReady, which may validate the pictures first and then calls initScanner. initScanner works on
 * its own thread: it stores one upload record for the first order, compresses and stores one
 * request per existing picture, and posts a draft event that carries the record and all the
 * requests.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.model.Draft;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.UploadRecord;
import com.galsatec.hub.model.event.UploadDraftEvent;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Fields and inherited members (mContext, helper) are filled by
 * UploadEpodPresenter_MembersInjector or UploadEpodPresenter_Factory, not by the constructor.
 */
public class UploadEpodPresenter extends BaseUploadPicPresenter {

    /**
     * Used here only to look up localized strings for the view and toasts.
     */
    @Inject
    HsDeliveryEpodModel uploadModel;
    /**
     * Taken from the ServiceLocator when the object is built rather than injected, so it is set
     * even on instances from createEmpty.
     */
    public HubDao database = ServiceLocator.getInstance().getDataAccessor();

    @Inject
    public UploadEpodPresenter() {
    }

    /**
     * The view must be an UploadPicView; any other BaseView fails the cast with
     * ClassCastException.
     */
    @Override
    public void setView(BaseView view) {
        attachView((UploadPicContract.UploadPicView) view);
    }

    @Override
    public void init() {
        super.init();
        // Set after super.init so this value replaces whatever the base class assigned.
        bottomViewType = 0;
    }

    /**
     * Calls super.setView, not setView, because this class's setView calls back into attachView
     * and would recurse without end.
     */
    public void attachView(UploadPicContract.UploadPicView view) {
        super.setView(view);
    }

    @Override
    public void setupView() {
        // Submit starts visible but disabled; only onStateChange enables it later.
        super.setupView();
        ((UploadPicContract.UploadPicView) mView).showTitle(uploadModel.getString(R.string.epod));
        ((UploadPicContract.UploadPicView) mView).setCameraLabelText(uploadModel.getString(R.string.epod));
        ((UploadPicContract.UploadPicView) mView).setSubmitText(uploadModel.getString(R.string.menu_upload_epod));
        ((UploadPicContract.UploadPicView) mView).setSubmitVisible(true);
        ((UploadPicContract.UploadPicView) mView).setSubmitEnabled(false);
    }

    @Override
    public void onReady() {
        // With no pictures this returns silently; submit shows the alert first, upload does not.
        if (getPicPaths().isEmpty()) return;
        // When validation is needed, initScanner runs only if validatePictures calls onValidated;
        // if that callback never fires, nothing is stored or posted.
        if (needValidate()) {
            validatePictures(new ValidateCallback() {
                @Override
                public void onValidated() {
                    initScanner();
                }
            });
        } else {
            initScanner();
        }
    }

    @Override
    protected void onStateChange(int state) {
        // Enables submit for any positive state, for example 1 or 3, and disables it for 0 or a
        // negative value.
        super.onStateChange(state);
        ((UploadPicContract.UploadPicView) mView).setSubmitEnabled(state > 0);
    }

    @Override
    public void upload() {
        onReady();
    }

    @Override
    public void submit() {
        // This empty check is what makes submit differ from upload: it warns the user instead of
        // returning silently.
        if (getPicPaths().size() == 0) {
            ((UploadPicContract.UploadPicView) mView).showToastMessage(uploadModel.getString(R.string.alert_upload_epod));
            return;
        }
        onReady();
    }

    // Stores an upload record and one request per compressed picture, then hands the draft to the uploader.
    private void initScanner() {
        // The toast is shown on the calling thread, before the worker thread starts.
        ToastUtils.show(mContext, uploadModel.getString(R.string.detail_epod_uploading));
        // Compression and database writes run on a thread named "uploadFile", off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One timestamp is read once and shared by the record and by every request, so
                // they all carry the same time.
                final long time = new Date().getTime();
                // Only the first order is used, and the cast requires it to be an OrderDetail; an
                // empty order list throws inside the worker thread.
                OrderDetail order = (OrderDetail) getOrders().get(0);
                UploadRecord record = new UploadRecord();
                record.setRole(helper.getCurrentTokenOwnerRole());
                record.setRoleId(helper.getCurrentUserId());
                // The record is stored as not uploading yet; the draft posted below is what hands
                // the work on.
                record.setUploading(false);
                record.setTimestamp(time);
                record.setOrderNum(order.orderNumber);
                record.setErpNum(order.erpNumber);
                record.setType(UploadRecord.Type.EPOD);
                // The record is inserted before the loop, so it is stored even when every picture
                // is skipped, and the draft then holds an empty request list.
                database.insertUploadRecord(record);

                List<UploadPicRequest> requests = new ArrayList<>();
                for (String path : (List<String>) getPicPaths()) {
                    File file = new File(path);
                    // Paths whose file no longer exists are skipped without any notice to the
                    // user.
                    if (!file.exists()) {
                        continue;
                    }
                    // A picture whose compression returns an empty path is skipped as well.
                    String imagePath = ImageHelper.compressImage(mContext, path);
                    if (StringUtils.isEmpty(imagePath)) continue;
                    UploadPicRequest uploadPicRequest = new UploadPicRequest();
                    uploadPicRequest.filePath = imagePath;
                    // The name comes from the compressed path, not from the original picture path.
                    uploadPicRequest.fileName = StringUtils2.getFileName(uploadPicRequest.filePath);
                    uploadPicRequest.orderId = order.id;
                    uploadPicRequest.orderNum = order.orderNumber;
                    // Location is read from helper again for each picture, at the moment that
                    // request is built.
                    uploadPicRequest.longitude = helper.getLocationLon();
                    uploadPicRequest.latitude = helper.getLocationLat();
                    uploadPicRequest.eType = UploadPicRequest.Type.EPOD;
                    // The length is that of the compressed copy at imagePath, which is uploaded.
                    uploadPicRequest.contentLength = new File(imagePath).length();
                    uploadPicRequest.milestoneId = MilestoneNumber.MILESTONE_5.name();
                    uploadPicRequest.timestamp = time;

                    requests.add(uploadPicRequest);
                    // Each request is both kept for the draft and written to the database, in that
                    // order.
                    database.insertUploadPic(uploadPicRequest);
                }
                // The draft is built after the loop, so it carries every stored request; it is
                // wrapped in an UploadDraftEvent and then in a WrapUploadEvent.
                WrapUploadEvent event = new WrapUploadEvent(new UploadDraftEvent(new Draft(record, requests)));
                // Posted from the worker thread; the thread that subscribers run on depends on how
                // they registered with EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }, "uploadFile").start();
    }


}
