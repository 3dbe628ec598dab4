/*
 * Adapts the blocking HubApi calls into cold Observables: each runs its request when subscribed,
 * then either emits the single result and completes or passes any exception to onError. Some pin
 * the work to the IO scheduler and deliver on the Android main thread, while batchRate, checkHs,
 * getOrderDetailsXtt and recall set no schedulers and so run on the subscriber's thread. checkHs
 * also updates local order tokens from a confirmed handshake, and the two order-detail calls parse
 * a raw JSON string with a date-aware Gson.
 */
package com.galsatec.hub.data.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galsatec.comm.bean.MapPointList;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.RejectReason;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.GsonDateAdapter;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.BatchRatingRequest;
import com.galsatec.hub.model.request.CheckHsRequest;
import com.galsatec.hub.model.request.RecallRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.BatchRatingResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.model.response.RecallResponse;
import com.galsatec.hub.util.LogUtil;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableApi {
    /**
     * Fetches order detail for a reported discrepancy type through reportException; the call runs
     * on IO and the result arrives on the main thread.
     */
    public static Observable<OrderDetailResponse> getOrderDetail(final String token, final String role, final String id, final OrderDiscrepancy type) {
        return Observable.create(new Observable.OnSubscribe<OrderDetailResponse>() {
            @Override
            public void call(Subscriber<? super OrderDetailResponse> subscriber) {
                // onStart is called explicitly before the request; after it, the stream either
                // emits once and completes or ends in onError.
                subscriber.onStart();

                try {
                    OrderDetailResponse data = HubApi.reportException(token, role, id, type);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any exception, checked or not, ends the stream with onError and emits no
                    // value; the stack trace is printed afterward.
                    subscriber.onError(e);

                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts handshake data through reportExceptionAndPickup and emits the envelope without
     * checking isSuccess, so a failed response still arrives in onNext.
     */
    public static Observable<BaseResponse> submitHsData(final String token, final String role, final String id, final HsData parameter) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse>() {
            @Override
            public void call(Subscriber<? super BaseResponse> subscriber) {
                subscriber.onStart();

                try {
                    BaseResponse data = HubApi.reportExceptionAndPickup(token, role, id, parameter);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);

                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the map-points envelope as returned; the in argument is passed to the API unchanged.
     */
    public static Observable<BaseResponse<MapPointList>> getMapPoints(final String token, final String role, final String id, final String in) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse<MapPointList>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<MapPointList>> subscriber) {
                subscriber.onStart();
                try {
                    BaseResponse<MapPointList> data = HubApi.getMapPoints(token, role, id, in);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the reject-reasons envelope unchecked, delivered on the main thread.
     */
    public static Observable<BaseResponse<List<RejectReason>>> getRejectReasons(final String token, final String role, final String id) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse<List<RejectReason>>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<List<RejectReason>>> subscriber) {
                subscriber.onStart();
                try {
                    BaseResponse<List<RejectReason>> data = HubApi.getRejectReasons(token, role, id);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With no subscribeOn, the blocking batchRatings call runs on the thread that subscribes.
     */
    public static Observable<BaseResponse<BatchRatingResponse>> batchRate(final RelationDetails relation, final BatchRatingRequest param) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse<BatchRatingResponse>>() {

            @Override
            public void call(Subscriber<? super BaseResponse<BatchRatingResponse>> subscriber) {
                subscriber.onStart();
                try {
                    BaseResponse<BatchRatingResponse> response = HubApi.batchRatings(relation, param);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This method does not call onStart. It confirms a handshake and, when the server reports
     * success with a confirmation time, updates each confirmed order token locally before emitting
     * the response.
     */
    public static Observable<BaseResponse<HsDataResponse>> checkHs(final CheckHsRequest param, final MilestoneNumber number) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse<HsDataResponse>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<HsDataResponse>> subscriber) {
                try {
                    BaseResponse<HsDataResponse> response = HubApi.checkBatchHandshake(param);
                    // Local changes are made only for a successful response with confirmedAt set;
                    // otherwise the response is still emitted unchanged.
                    if (response.isSuccess()) {
                        Date confirmedAt = response.data.confirmedAt;
                        if (confirmedAt != null) {
                            HubDao tokenDao = ServiceLocator.getInstance().getDataAccessor();
                            MilestoneNumber milestoneName = number;
                            List<String> successOrderTokens = response.data.successOrderTokens;
                            // successOrderTokens must be non-null whenever confirmedAt is set, or
                            // isEmpty throws and the error reaches onError.
                            if (!successOrderTokens.isEmpty()) {
                                for (String token : successOrderTokens) {
                                    // MILESTONE_4 passes each token and confirmedAt to
                                    // deleteBefore, and MILESTONE_5 passes them to updateDate;
                                    // other milestones change nothing. One test compares ordinals
                                    // and the other compares identity, which give the same result
                                    // for enum constants.
                                    if (milestoneName.ordinal() == MilestoneNumber.MILESTONE_4.ordinal()) {
                                        tokenDao.deleteBefore(token, confirmedAt);
                                    } else if (milestoneName == MilestoneNumber.MILESTONE_5) {
                                        tokenDao.updateDate(token, confirmedAt);
                                    }
                                }
                            }
                        }
                    }

                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any failure, including one from the local updates after a successful server
                    // call, is reported through onError and no response is emitted.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

// 获取订单详情(hub)
    public static Observable<OrderDetailResponse> getOrderDetails(final String token, final String role, final String id) {
        // Uses the hub source and the legacy endpoint; the work runs on IO and is delivered on the
        // main thread.
        return Observable.create(new Observable.OnSubscribe<OrderDetailResponse>() {
            @Override
            public void call(Subscriber<? super OrderDetailResponse> subscriber) {
                subscriber.onStart();

                try {
                    // The API returns the body as a JSON string that is parsed here; logging it
                    // through toJson writes it as a quoted, escaped JSON string.
                    String response = HubApi.getOrderDetailLegacy(token, role, "hub", id);
                    LogUtil.info2("L__orderDetails_res1", new Gson().toJson(response));

                    // GsonDateAdapter is given two patterns, one with milliseconds and one
                    // without, both ending in a zone offset.
                    GsonDateAdapter adapter = new GsonDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ");
                    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, adapter)
                        .create();
                    // A null or empty string makes fromJson return null, and that null is then
                    // emitted through onNext.
                    OrderDetailResponse mOrderDetail = gson.fromJson(response, OrderDetailResponse.class);
                    subscriber.onNext(mOrderDetail);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

// 获取订单详情　(xtt)
    public static Observable<OrderDetailResponse> getOrderDetailsXtt(final String token, final String role, final String id) {
        // Same parsing as getOrderDetails but with the xtt source and the non-legacy endpoint,
        // without logging and without schedulers, so it runs and delivers on the subscribing
        // thread.
        return Observable.create(new Observable.OnSubscribe<OrderDetailResponse>() {
            @Override
            public void call(Subscriber<? super OrderDetailResponse> subscriber) {
                subscriber.onStart();

                try {
                    String response = HubApi.getOrderDetail(token, role, "xtt", id);

                    GsonDateAdapter adapter = new GsonDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ");
                    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, adapter)
                        .create();
                    OrderDetailResponse mOrderDetail = gson.fromJson(response, OrderDetailResponse.class);

                    subscriber.onNext(mOrderDetail);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Emits the recallOrder response unchecked and sets no schedulers.
     */
    public static Observable<RecallResponse> recall(final RecallRequest request, final String token, final String role) {
        return Observable.create(new Observable.OnSubscribe<RecallResponse>() {
            @Override
            public void call(Subscriber<? super RecallResponse> subscriber) {
                subscriber.onStart();

                try {
                    RecallResponse response = HubApi.recallOrder(request, token, role);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
