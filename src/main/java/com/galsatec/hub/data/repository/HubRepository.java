/*
 * Wraps the remote API service and the local order cache so that milestone updates, order detail
 * fetches, handovers, ratings, recalls and track queries each return an RxJava Observable, with
 * the response handlers keeping the cache in step. Most calls first read the current relation from
 * the service locator and use its API tag, type, user id or device token to choose the endpoint or
 * fill the request. That relation is stored in a shared field, and each such call overwrites it.
 * Response handlers turn a null response into an IOException, and several also turn a non-success
 * response into an ApiException carrying the server code and message. The constructor also creates
 * an OrderListLoader that is given this repository.
 */
package com.galsatec.hub.data.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.galsatec.comm.bean.HubMapPointList;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderBatchOperationResult;
import com.galsatec.comm.bean.OrderRatingInfo;
import com.galsatec.comm.bean.RatingDriverInfo;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.error.ApiException;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.request.BatchRatingDriverRequest;
import com.galsatec.hub.model.request.BatchRatingRequest;
import com.galsatec.hub.model.request.ConfirmHandoverRequest;
import com.galsatec.hub.model.request.HandOverRequest;
import com.galsatec.hub.model.request.RecallRequest;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.BatchRatingResponse;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.model.response.RecallResponse;
import com.galsatec.hub.model.response.UpdateMilestone;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class HubRepository {

    /**
     * App preferences passed in by the constructor and exposed through getSettings.
     */
    private AppPreferences settings;
    /**
     * Local order store taken from the service locator rather than from the constructor; every
     * cache write in the response handlers below goes here.
     */
    private HubDao cache;
    private ApiService apiService;
    private OrderListLoader helper;
    /**
     * Relation read fresh from the service locator at the start of each relation-dependent call,
     * not kept from one call to the next.
     */
    private RelationDetails currentRelation;
    private Context context;


    public HubRepository(Context context, AppPreferences appPreferences, ApiService apiService) {
        this.context = context;
        this.settings = appPreferences;
        this.cache = ServiceLocator.getInstance().getDataAccessor();
        this.apiService = apiService;
        // The loader is handed this repository while the constructor is still running, after the
        // other fields have been assigned.
        helper = new OrderListLoader(this);
    }

    public HubDao getCache() {
        return cache;
    }

    public Context getContext() {
        return context;
    }

    public AppPreferences getSettings() {
        return settings;
    }


    public ApiService getApiService() {
        return apiService;
    }

    public OrderListLoader getHelper() {
        return helper;
    }


    /**
     * Picks the endpoint by the path tag: exactly "hub" goes to the hub milestone endpoint, and
     * any other value goes to the second Xtt endpoint. Only that second branch logs the request
     * body as JSON. A null path throws NullPointerException from equals.
     */
    public Observable<BaseResponse<UpdateMilestone>> updateMilestoneByPath(
            String path, String milestoneNum, UpdateMilestoneRequest req) {
        LogUtil.verbose("LL__path", path);
        if (path.equals("hub")) {
            return apiService.updateHubMilestone(milestoneNum, req);
        } else {
            LogUtil.verbose("LL__pathrequest", new Gson().toJson(req));

            return apiService.updateXttMilestone2(milestoneNum, req);
        }
    }

    /**
     * Sends the milestone update on the path given by the current relation's API tag. It then
     * recounts the results and mirrors each successful order into the cache according to which
     * milestone was set.
     */
    public Observable<UpdateMilestone> updateMilestone(
            final MilestoneNumber milestoneName, UpdateMilestoneRequest req) {
        currentRelation = ServiceLocator.getInstance().getRelationDetails();
        Observable<BaseResponse<UpdateMilestone>> result =
                updateMilestoneByPath(currentRelation.getApiTag(), milestoneName.name(), req);


        return result.map(new Func1<BaseResponse<UpdateMilestone>, BaseResponse<UpdateMilestone>>() {
            @Override
            public BaseResponse<UpdateMilestone> call(BaseResponse<UpdateMilestone> response) {
                // 后台返回状态码 200026 或 200027 时，也视为成功
                for (OrderBatchOperationResult item : response.data.orderBatchOperationResults) {
                    if (StringUtils.equals(item.errorCode, "200026")
                            || StringUtils.equals(item.errorCode, "200027")) {
                        // Worked case: a response with failedCount 3, successCount 5 and one item
                        // carrying 200026 ends with 2 failed and 6 succeeded, and that item's
                        // token id is appended to successTokenIds, so the cache step below treats
                        // it like any other success.
                        response.data.failedCount--;
                        response.data.successCount++;
                        response.data.successTokenIds.add(item.tokenId);
                    }
                }
                return response;
            }
        }).flatMap(new Func1<BaseResponse<UpdateMilestone>, Observable<UpdateMilestone>>() {
            @Override
            public Observable<UpdateMilestone> call(BaseResponse<UpdateMilestone> response) {
                UpdateMilestone info = response.data;
                // Only token ids in successTokenIds touch the cache; failed orders keep whatever
                // the cache already holds.
                if (response.data != null && response.data.successTokenIds != null) {

                    for (String tokenId : response.data.successTokenIds) {

                        if (milestoneName == MilestoneNumber.MILESTONE_4) {
                            // Milestone 4 calls deleteBefore with the token and the server
                            // timestamp from the response. Milestone 5 calls updateDate with that
                            // timestamp, and every other milestone stores the milestone value
                            // itself.
                            cache.deleteBefore(tokenId, response.timestamp);

                        } else if (milestoneName == MilestoneNumber.MILESTONE_5) {
                            cache.updateDate(tokenId, response.timestamp);

                        } else {
                            cache.updateMilestone(tokenId, milestoneName);

                        }

                    }
                }
                // The unwrapped data is emitted as is, without any success check on the wrapper.
                return Observable.just(response.data);
            }
        });
    }

    /**
     * Location relations use getOrderDetails and every other relation type uses the Xtt variant,
     * both keyed by the relation's user id and device token. The types are compared by enum
     * ordinal.
     */
    public Observable<OrderDetailResponse> getOrderDetail(final String orderTokenId) {
        currentRelation = ServiceLocator.getInstance().getRelationDetails();

        Observable<OrderDetailResponse> observable;
        if (currentRelation.type.ordinal() == RelationType.LOCATION.ordinal()) {
            observable = ObservableApi.getOrderDetails(
                    currentRelation.userId,
                    currentRelation.deviceTokenId,
                    orderTokenId);

        } else {
            observable = ObservableApi.getOrderDetailsXtt(
                    currentRelation.userId,
                    currentRelation.deviceTokenId,
                    orderTokenId);
        }

        return observable.flatMap(new Func1<OrderDetailResponse, Observable<OrderDetailResponse>>() {
            @Override
            public Observable<OrderDetailResponse> call(OrderDetailResponse response) {
                // A null response becomes an IOException error instead of an item.
                if (response == null) {
                    return Observable.error(new IOException());
                } else if (response.isSuccess()) {
                    OrderDetail item = response.data;
                    if (item != null) {
                        // A recalled, cancelled or deleted order is removed from the cache and its
                        // response is rewritten to code E_200011. Callers therefore get the same
                        // code that the branch below handles when the server itself reports
                        // E_200011.
                        if (item.isRecalled || item.isCancelled || item.isDelete) {
                            cache.deleteByKey(orderTokenId);
                            response.setCode(StatusCodeType.E_200011.getName());
                            return Observable.just(response);
                        }
                        // True only with two or more drivers; a null or single-entry driver list
                        // gives false.
                        item.isMultipleTrucksAssigned = item.drivers != null
                                && item.drivers.size() > 1;
                        // Milestones are stored under the detail's own id before the detail itself
                        // is inserted.
                        cache.saveMilestones(item.id, item.milestones);
                        cache.insertOrderDetail(item);
                    }
                } else if (response.getCodeType() == StatusCodeType.E_200011
                        || response.getCodeType() == StatusCodeType.E_200013) {
                    // remove the cached order
                    cache.deleteByKey(orderTokenId);
                }
                // Every non-null response, successful or not, is passed on unchanged; apart from
                // null, only the two codes above change the cache, and callers must check the code
                // themselves.
                return Observable.just(response);
            }
        });


    }

    /**
     * Queries handover details with no cache writes. A null response becomes an IOException, a
     * failed one becomes an ApiException with the server code and message, and a success emits
     * only the unwrapped OrderDetail.
     */
    public Observable<OrderDetail> handOver(HandOverRequest request) {
        return apiService.queryHandover(request).flatMap(
                new Func1<BaseResponse<OrderDetail>, Observable<OrderDetail>>() {
                    @Override
                    public Observable<OrderDetail> call(BaseResponse<OrderDetail> response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        } else if (!response.isSuccess()) {
                            return Observable.error(new ApiException(response.getCode(),
                                    response.getMsg()));
                        }
                        return Observable.just(response.data);
                    }
                });
    }

    /**
     * Same unwrapping as handOver, applied to the confirm-handover endpoint; nothing is cached.
     */
    public Observable<OrderDetail> confirmHandOver(ConfirmHandoverRequest request) {
        return apiService.confirmHandover(request).flatMap(
                new Func1<BaseResponse<OrderDetail>, Observable<OrderDetail>>() {
                    @Override
                    public Observable<OrderDetail> call(BaseResponse<OrderDetail> response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        } else if (!response.isSuccess()) {
                            return Observable.error(new ApiException(response.getCode(),
                                    response.getMsg()));
                        }
                        return Observable.just(response.data);
                    }
                });
    }

    /**
     * Sends the batch rating through ObservableApi with the whole current relation. Only a null
     * response becomes an error; any other response, including one with a failure code, is emitted
     * still wrapped.
     */
    public Observable<BaseResponse<BatchRatingResponse>> batchRate(BatchRatingRequest request) {
        currentRelation = ServiceLocator.getInstance().getRelationDetails();
        return ObservableApi.batchRate(currentRelation, request).flatMap(
                new Func1<BaseResponse<BatchRatingResponse>, Observable<BaseResponse<BatchRatingResponse>>>() {
                    @Override
                    public Observable<BaseResponse<BatchRatingResponse>> call(
                            BaseResponse<BatchRatingResponse> response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        }
                        response.isSuccess();
                        return Observable.just(response);
                    }
                });
    }


    /**
     * Builds an OrderRatingInfo whose orderTokens list holds just the requested token. The driver
     * id, name, mobile, truck plate and tags are copied only when the response carries data, so an
     * empty result still yields an info object with the token and without those fields set.
     */
    public Observable<OrderRatingInfo> getRatingDriverInfo(final String orderToken) {
        currentRelation = ServiceLocator.getInstance().getRelationDetails();
        return apiService.getRatingDriverInfo(currentRelation.getApiTag(), orderToken)
                .flatMap(new Func1<BaseResponse<RatingDriverInfo>, Observable<OrderRatingInfo>>() {
                    @Override
                    public Observable<OrderRatingInfo> call(
                            BaseResponse<RatingDriverInfo> response) {
                        OrderRatingInfo ratingInfo = new OrderRatingInfo();
                        ratingInfo.orderTokens = new ArrayList<>();
                        ratingInfo.orderTokens.add(orderToken);
                        if (response.data != null) {
                            ratingInfo.id = response.data.driverId;
                            ratingInfo.name = response.data.driverName;
                            ratingInfo.mobile = response.data.driverMobile;
                            ratingInfo.truckPlate = response.data.truckPlate;
                            ratingInfo.ratingTags = response.data.tags;
                        }

                        return Observable.just(ratingInfo);
                    }
                });
    }

    /**
     * Same mapping as getRatingDriverInfo, except that every token in request.orderTokenIds is
     * copied into orderTokens, in request order.
     */
    public Observable<OrderRatingInfo> getBatchRatingDriverInfo(
            final BatchRatingDriverRequest request) {
        currentRelation = ServiceLocator.getInstance().getRelationDetails();
        return apiService.getBatchRatingDriverInfo(currentRelation.getApiTag(), request).flatMap(
                new Func1<BaseResponse<RatingDriverInfo>, Observable<OrderRatingInfo>>() {
                    @Override
                    public Observable<OrderRatingInfo> call(
                            BaseResponse<RatingDriverInfo> response) {
                        OrderRatingInfo ratingInfo = new OrderRatingInfo();
                        ratingInfo.orderTokens = new ArrayList<>();
                        ratingInfo.orderTokens.addAll(request.orderTokenIds);
                        if (response.data != null) {
                            ratingInfo.id = response.data.driverId;
                            ratingInfo.name = response.data.driverName;
                            ratingInfo.mobile = response.data.driverMobile;
                            ratingInfo.truckPlate = response.data.truckPlate;
                            ratingInfo.ratingTags = response.data.tags;
                        }

                        return Observable.just(ratingInfo);
                    }
                });
    }

    /**
     * Recalls through ObservableApi using the relation's user id and device token. On success it
     * deletes the returned order detail from the cache and clears entries under the request's
     * order token. A failed response is passed on without touching the cache, and a null response
     * becomes an IOException.
     */
    public Observable<RecallResponse> recallOrder(final RecallRequest request) {
        currentRelation = ServiceLocator.getInstance().getRelationDetails();
        return ObservableApi.recall(request, currentRelation.userId, currentRelation.deviceTokenId)
                .flatMap(new Func1<RecallResponse, Observable<RecallResponse>>() {
                    @Override
                    public Observable<RecallResponse> call(RecallResponse response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        } else if (response.isSuccess()) {
                            // 需要更新本地数据
                            cache.deleteOrderDetail(response.data);
                            cache.clearForKey(request.getOrderTokenId());
                        }
                        return Observable.just(response);
                    }
                });
    }

    //获取 hub 轨迹点
    public Observable<HubMapPointList> getHubTracks(String req) {
        // The second argument is fixed to "LBS"; null and failed responses become errors exactly
        // as in handOver, and a success emits the point list.
        return apiService.getHubTracks(req,"LBS").flatMap(
                new Func1<BaseResponse<HubMapPointList>, Observable<HubMapPointList>>() {
                    @Override
                    public Observable<HubMapPointList> call(
                            BaseResponse<HubMapPointList> response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        } else if (!response.isSuccess()) {
                            return Observable.error(new ApiException(response.getCode(),
                                    response.getMsg()));
                        }
                        return Observable.just(response.data);
                    }
                });
    }


}
