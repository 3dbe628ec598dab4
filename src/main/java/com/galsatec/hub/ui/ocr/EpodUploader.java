/*
 * Looks up the order named by an OCR-read waybill number. When exactly one order passes the
 * dispatch, delivery and EPOD-permission checks, it turns the photo into a stored upload draft and
 * hands that draft off over EventBus. startUpload runs the order query and the checks, and calls
 * uploadEpod only on success. uploadEpod writes an UploadRecord and an UploadPicRequest to the
 * database and posts the Draft. The caller learns of progress and outcome only through the
 * OnStatusListener given to setStatusListener, which must be set before startUpload.
 */
package com.galsatec.hub.ui.ocr;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.galsatec.comm.bean.EpodUploadIndicator;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.ui.base.RxManage;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.Draft;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.UploadRecord;
import com.galsatec.hub.model.event.UploadDraftEvent;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 校验OCR识别出的订单后，将EPOD上传草稿交给后台处理
 */
public class EpodUploader {


    /**
     * Filled by the AppComponent injection in the constructor and null until then; its helper
     * supplies the paged order query.
     */
    @Inject
    HubRepository rxOrderUtils;
    /**
     * Supplies the current role, user id and last saved location stamped onto each upload.
     */
    @Inject
    AppPreferences sHelper;

    /**
     * Resolved from ServiceLocator during field initialisation, before the constructor body and
     * injection run; receives the UploadRecord and UploadPicRequest rows.
     */
    public HubDao dbManager = ServiceLocator.getInstance().getDataAccessor();
    /**
     * Holds the order-query subscription created in startUpload.
     */
    public RxManage mRxManage = new RxManage();
    /**
     * Used only to resolve the message strings sent to onMsg.
     */
    Context context;
    public String TAG = "EpodUploader";

    public EpodUploader(Context context) {
        this.context = context;
        // Injection fills rxOrderUtils and sHelper, so startUpload and uploadEpod must not run
        // before this returns.
        AppComponent.AppComponentBuilder.instance.inject(this);
    }

    /**
     * Receives every outcome of both chains. The code dereferences it with no null check, so it
     * must be set before startUpload is called.
     */
    public OnStatusListener statusListener;

    OnStatusListener uploadListener = new OnStatusListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(Throwable tr) {

        }

        @Override
        public void onMsg(String msg) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * The result depends on how many orders come back: zero gives the not-exist message, two or
     * more give the multiple-orders message, and exactly one goes through the checks below.
     */
    public void startUpload(String ocrResult, String imagePath) {
        StringBuilder filterStr = new StringBuilder();
        // With text "A123" the filter becomes "q:A123,isRecalled:false". With empty text an empty
        // filter string is passed to the query.
        if (ocrResult.length() > 0) {//装载运单号及其他过滤条件
            filterStr.append("q:").append(ocrResult).append(",");
            filterStr.append("isRecalled:").append("false");
        }

        // The query runs on the IO scheduler and its results arrive on the main thread, so the
        // listener may touch the UI.
        Subscription subscription = rxOrderUtils.getHelper().loadOrdersPage(filterStr.toString(), null, "containCustomField:true")
                .subscribeOn(Schedulers.io())                        //网络请求的执行线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseOrderList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onStart() {
                        // Runs when subscribe is called, on the calling thread, before the request
                        // is made.
                        statusListener.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        statusListener.onError(e);
                        LogUtil.error3(TAG, "startUpload", e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseOrderList responseOrderList) {
                        if (responseOrderList.data.size() > 0) {//查询到相关的订单
                            if (responseOrderList.data.size() > 1) {//在多个订单中出现
                                statusListener.onMsg(context.getString(R.string.ocr_in_multiple_orders));
                            } else {//在唯一的订单
                                // The checks run in order and the first one that fails decides the
                                // message; a not-delivered order and a forbidden EPOD indicator
                                // give the same message.
                                OrderDetail orderDetail = responseOrderList.data.get(0);
                                if (orderDetail == null) {//订单详情为空
                                    statusListener.onMsg(context.getString(R.string.scan_order_not_exist));
                                    return;
                                }
                                //订单未指派，提示不能进行上传
                                if (orderDetail.isNotDispatched()) {
                                    statusListener.onMsg(context.getString(R.string.scan_order_not_dispatch));
                                    return;
                                }
                                // 订单未送达
                                if (!orderDetail.isDelivered()) {
                                    statusListener.onMsg(context.getString(R.string.not_allow_upload_epod));
                                    return;
                                }

                                // A dispatched, delivered order is still refused when its EPOD
                                // indicator is FORBIDDEN.
                                if (orderDetail.epodUploadIndicator == EpodUploadIndicator.FORBIDDEN) {
                                    statusListener.onMsg(context.getString(R.string.not_allow_upload_epod));
                                    return;
                                }
                                //检查完成
                                uploadEpod(imagePath, responseOrderList.data.get(0));


                            }
                        } else {//未扫描到相关订单
                            statusListener.onMsg(context.getString(R.string.scan_order_not_exist));
                        }
                    }
                });

        mRxManage.add(subscription);

    }

    /**
     * Builds the draft off the main thread by writing an UploadRecord, compressing the image and
     * writing an UploadPicRequest. It then posts the Draft on the main thread and calls onFinish,
     * and any failure goes to onError instead.
     */
    private void uploadEpod(String originPicFullName, final OrderDetail orderDetail) {

        Observable.just(originPicFullName)
                .flatMap(new Func1<String, Observable<Draft>>() {
                    @Override
                    public Observable<Draft> call(String filePath) {
                        // One timestamp is shared by the record and the request, so both rows
                        // carry the same time.
                        long timestamp = new Date().getTime();
                        UploadRecord uploadRecord = new UploadRecord();
                        uploadRecord.setRole(sHelper.getCurrentTokenOwnerRole());
                        uploadRecord.setRoleId(sHelper.getCurrentUserId());
                        // The request is only stored and posted here; this method makes no network
                        // call itself.
                        uploadRecord.setUploading(false);
                        uploadRecord.setTimestamp(timestamp);
                        uploadRecord.setOrderNum(orderDetail.orderNumber);
                        uploadRecord.setErpNum(orderDetail.erpNumber);
                        uploadRecord.setType(UploadRecord.Type.EPOD);
                        // The record is inserted before the file checks, so it remains in the
                        // database even when the chain then ends in an error.
                        dbManager.insertUploadRecord(uploadRecord);
                        File imageFile = new File(filePath);
                        if (!imageFile.exists()) {
                            return Observable.error(new Throwable("没有找到图片文件"));
                        }
                        // The request points at the compressed copy, not the original photo, and
                        // an empty returned path is treated like a missing file.
                        String filepath_zoom = ImageHelper.compressImage(BMapManager.getContext(), filePath);

                        if (StringUtils.isEmpty(filepath_zoom)) {
                            return Observable.error(new Throwable("没有找到图片文件"));
                        } else {
                            //计算文件大小
                            UploadPicRequest request = new UploadPicRequest();
                            request.filePath = filepath_zoom;
                            request.fileName = StringUtils2.getFileName(request.filePath);
                            request.orderId = orderDetail.id;
                            request.orderNum = orderDetail.orderNumber;
                            request.longitude = sHelper.getLocationLon();
                            request.latitude = sHelper.getLocationLat();
                            request.eType = UploadPicRequest.Type.EPOD;
                            // The length is read from the compressed file being uploaded.
                            long fileLength = new File(filepath_zoom).length();
                            request.contentLength = fileLength;
                            // The milestone is sent as the enum constant's name string.
                            request.milestoneId = MilestoneNumber.MILESTONE_5.name();
                            request.timestamp = timestamp;
                            //数据库处理
                            List<UploadPicRequest> requestList = new ArrayList<>();
                            requestList.add(request);
                            // Only the request row is written here; the Draft carries the record
                            // and a one-element list holding this request.
                            dbManager.insertUploadPic(request);
                            Draft draft = new Draft(uploadRecord, requestList);

                            return Observable.just(draft);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Draft>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        statusListener.onError(e);
                    }

                    @Override
                    public void onNext(Draft draft) {
                        UploadDraftEvent draftEvent = new UploadDraftEvent(draft);
                        // The draft is wrapped twice, as an UploadDraftEvent inside a
                        // WrapUploadEvent, and posted to the default bus before onFinish is
                        // called.
                        EventBus.getDefault().post(new WrapUploadEvent(draftEvent));
                        statusListener.onFinish();
                    }
                });

    }

    /**
     * Callbacks arrive on the main thread, except onStart, which runs on the thread that called
     * startUpload. onError gets a query or draft failure, onMsg gets a localised refusal reason,
     * and onFinish means a draft was posted.
     */
    interface OnStatusListener {
        void onStart();

        void onError(Throwable tr);

        void onMsg(String msg);

        void onFinish();
    }


    public OnStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Replaces the single listener, and callbacks fired later use the new one.
     */
    public void setStatusListener(OnStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
