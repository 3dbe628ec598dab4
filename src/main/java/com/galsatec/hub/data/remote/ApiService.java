/*
 * Declares the Retrofit contract for the mobile backend. Each method maps to one HTTP call and
 * returns an RxJava 1 Observable that sends the request when it is subscribed. The "version"
 * header on each method selects which revision of an endpoint the server answers with, so two
 * methods can share a path and differ only in that header. Placeholders such as {path} and
 * {xttOrHub} choose between the xtt and hub route families at call time. Results arrive wrapped in
 * BaseResponse or in a dedicated response type, and UserRepository unwraps some of them and
 * persists the data.
 */
package com.galsatec.hub.data.remote;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.HubMapPointList;
import com.galsatec.comm.bean.RatingDriverInfo;
import com.galsatec.comm.bean.RatingTag;
import com.galsatec.comm.bean.e_signature.IdentityFile;
import com.galsatec.comm.bean.e_signature.UserIdentityInfo;
import com.galsatec.comm.bean.request.LogInfoRequest;
import com.galsatec.hub.model.AuthorizationChange;
import com.galsatec.hub.model.AuthorizedUser;
import com.galsatec.hub.model.DriverInvitation;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HubInvitation;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.Registration;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.UserDetail;
import com.galsatec.hub.model.request.BatchRatingDriverRequest;
import com.galsatec.hub.model.request.BindHubRequest;
import com.galsatec.hub.model.request.CheckInRequest;
import com.galsatec.hub.model.request.ConfirmHandoverRequest;
import com.galsatec.hub.model.request.DispatchOrderRequest;
import com.galsatec.hub.model.request.HandOverRequest;
import com.galsatec.hub.model.request.InvitationRequest;
import com.galsatec.hub.model.request.QuickHandshakeRequest;
import com.galsatec.hub.model.request.SplitOrderRequest;
import com.galsatec.hub.model.request.SurveyRequest;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.CargoResponse;
import com.galsatec.hub.model.response.CheckInResponse;
import com.galsatec.hub.model.response.DriverInfoResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.model.response.QuickHandshakeResponse;
import com.galsatec.hub.model.response.RecallOrderResponse;
import com.galsatec.hub.model.response.RecallSplitResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.model.response.SplitOrderResponse;
import com.galsatec.hub.model.response.SubOrder;
import com.galsatec.hub.model.response.SurveyResponse;
import com.galsatec.hub.model.response.UpdateMilestone;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path
     * segment in the base URL. Paths without the slash, such as the next one, are appended to the
     * base URL's own path.
     */
    @POST("/ws/mobile/v1/logs")
    @Headers({"version: 1.0"})
    Observable<BaseResponse> reportAppLog(@Body LogInfoRequest request);

    @POST("ws/mobile/v1/userProfile")
    @Headers({"version: 1.0"})
    Observable<SurveyResponse> submitSurvey(@Body SurveyRequest surveyRequest);

    @POST("ws/mobile/v1/user/notification")
    @Headers({"version: 1.0"})
    Observable<BaseResponse> registerJPushId(@Body Registration registration);

    /**
     * This is the counterpart of registerJPushId on the same path. It uses DELETE and sends
     * neither a body nor any argument.
     */
    @DELETE("ws/mobile/v1/user/notification")
    @Headers({"version: 1.0"})
    Observable<BaseResponse> deregisterJPushId();

    @GET("ws/mobile/v1/user")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<UserDetail>> getUserDetails();

    /**
     * The LocationInfo is sent as the request body with version 1.1. deleteLocation removes
     * entries under the plural "locations" path.
     */
    @PUT("ws/mobile/xtt/v1/location")
    @Headers({"version: 1.1"})
    Observable<BaseResponse> updateLocation(@Body LocationInfo locationInfo);

    /**
     * This is a multipart upload in which the caller passes the Content-Disposition header value
     * separately from the file part. As with reportAppLog, the leading slash anchors the path at
     * the host root.
     */
    @POST("/ws/mobile/xtt/v1/file/upload")
    @Headers({"version: 1.0"})
    @Multipart
    Observable<BaseResponse<FileInfo>> uploadFile(@Header("Content-Disposition") String contentDisposition, @Part MultipartBody.Part multipartFile);

    //Order API
    @Headers({"version: 1.1"})
    @GET("ws/mobile/{xttOrHub}/v1/orders")
    Observable<ResponseOrderList> getOrders(@Path("xttOrHub") String xttOrHub, @QueryMap Map<String, String> queryMap);

    /**
     * The {path} argument fills the second segment, so one method reaches both the xtt and the hub
     * order-detail routes. Retrofit URL-encodes orderTokenId when it inserts it.
     */
    @GET("ws/mobile/{path}/v1/order/{orderTokenId}")
    @Headers({"version: 1.3"})
    Observable<BaseResponse<OrderDetail>> getOrderDetail(@Path("path") String path, @Path("orderTokenId") String orderTokenId);

    /**
     * This is paired with checkHandshake, which reads a handshake by id through the same {path}
     * route family.
     */
    @PUT("ws/mobile/{path}/v1/createHandshake/{milestoneId}")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<HsDataResponse>> createHandshake(
            @Path("path") String path,
            @Path("milestoneId") String milestoneId,
            @Body HsData hsData);

    @GET("ws/mobile/{path}/v1/checkHandshake/{handshakeId}")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<HsDataResponse>> checkHandshake(@Path("path") String path,
                                                            @Path("handshakeId") String handshakeId);

    /**
     * The batch variant uses POST with version 1.1, while the single variant uses PUT with 1.0.
     * checkBatchHandshake reads the result back by handshake id.
     */
    @POST("ws/mobile/{path}/v1/batchHandshake/{milestoneId}")
    @Headers({"version: 1.1"})
    Observable<BaseResponse<HsDataResponse>> createBatchHandshake(
            @Path("path") String path,
            @Path("milestoneId") String milestoneId,
            @Body HsData hsData);

    @GET("ws/mobile/{path}/v1/batchHandshake/{handshakeId}")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<HsDataResponse>> checkBatchHandshake(
            @Path("path") String path,
            @Path("handshakeId") String handshakeId);

    /**
     * The request is the same as updateXttMilestone2 except for the version header, 1.1 here
     * against 1.2 there.
     */
    @POST("ws/mobile/xtt/v1/milestone/{milestoneId}")
    @Headers({"version: 1.1"})
    Observable<BaseResponse<UpdateMilestone>> updateXttMilestone(@Path("milestoneId") String milestoneId,
                                                                 @Body UpdateMilestoneRequest updateMilestoneRequest);

    @POST("ws/mobile/xtt/v1/milestone/{milestoneId}")
    @Headers({"version: 1.2"})
    Observable<BaseResponse<UpdateMilestone>> updateXttMilestone2(@Path("milestoneId") String milestoneId,
                                                                  @Body UpdateMilestoneRequest updateMilestoneRequest);

    /**
     * Returns the sub-orders of an xtt order token. Splitting itself and undoing a split go
     * through the hub routes spiltOrder and undoSplitOrder.
     */
    @GET("ws/mobile/xtt/v1/orders/{tokenId}/suborders")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<List<SubOrder>>> getSplitOrder(@Path("tokenId") String tokenId);

    /**
     * The argument order differs from the path. The role fills {orders}, which comes after v1, and
     * xttOrHub fills the second segment. For example, role "orders", xttOrHub "hub", id "T1" and
     * page 2 give ws/mobile/hub/v1/orders/T1/orderLine?pageNo=2.
     */
    @GET("ws/mobile/{xttOrHub}/v1/{orders}/{orderTokenId}/orderLine")
    @Headers({"version: 1.0"})
    Observable<CargoResponse> getOrderLines(@Path("orders") String role, @Path("xttOrHub") String xttOrHub, @Path("orderTokenId") String orderId, @Query("pageNo") int pageNo);

    /**
     * Check in related end point.
     */
    @POST("ws/mobile/xtt/v1/orders/checkinevents/{role}")
    @Headers({"version: 1.0"})
    Observable<CheckInResponse> orderCheckIn(@Path("role") String role, @Body CheckInRequest checkInRequest);

    /**
     * The drivers endpoint.
     */
    @GET("ws/mobile/{path}/v1/{roleName}/drivers/{driverAccount}")
    @Headers({"version: 1.0"})
    Observable<DriverInfoResponse> getDriverInfo(@Path("path") String path, @Path("roleName") String roleName, @Path("driverAccount") String driverAccount, @Query("roleId") String roleId, @Query("hubCompanyId") Long hubCompanyId);

    /**
     * The caller's time string is passed as the "since" query parameter.
     */
    @GET("ws/mobile/xtt/v1/authorization/changed")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<AuthorizationChange>> existsAuthorizationChanged(
            @Query("since") String updatedTime);

    /**
     * Get user authorization list.
     */
    @GET("ws/mobile/xtt/v1/authorization/{xttId}")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<List<AuthorizedUser>>> getAuthorizationUseList(@Path("xttId") String userId);

    /**
     * Creates an authorization entry under the user's xttId. deleteAuthorizationUser addresses a
     * single entry by appending its authorizationId to the same base.
     */
    @Headers({"version: 1.0"})
    @POST("ws/mobile/xtt/v1/authorization/{xttId}")
    Observable<BaseResponse> createAuthorizationUser(@Path("xttId") String userId, @Body AuthorizedUser authorizedUser);

    @Headers({"version: 1.0"})
    @DELETE("ws/mobile/xtt/v1/authorization/{xttId}/{authorizationId}")
    Observable<BaseResponse> deleteAuthorizationUser(@Path("xttId") String userId, @Path("authorizationId") String authorizationId);

    /**
     * This route is hub-only, unlike createHandshake, which takes a {path} segment.
     */
    @PUT("ws/mobile/hub/v1/quickHandshake/{milestoneId}")
    @Headers({"version: 1.1"})
    Observable<QuickHandshakeResponse> quickHandshake(
            @Path("milestoneId") String milestoneId,
            @Body QuickHandshakeRequest quickHandshakeRequest);


    /**
     * The GET here and the POST in updateUserESignInfo share one path. UserRepository caches both
     * of their results under a single DiskCache key.
     */
    @GET("ws/mobile/xtt/v1/signature")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<UserIdentityInfo>> queryUserESignInfo();

    /**
     * This is a multipart PUT to the photo sub-path. UserRepository builds the part under the form
     * name "image".
     */
    @Multipart
    @PUT("ws/mobile/xtt/v1/signature/photo")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<IdentityFile>> uploadIdentityFile(@Part MultipartBody.Part part);

    @POST("ws/mobile/xtt/v1/signature")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<UserIdentityInfo>> updateUserESignInfo(@Body UserIdentityInfo identityInfo);

    @GET("ws/mobile/v1/ratingTags")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<List<RatingTag>>> getOrderRatingTag();

    /**
     * The batch lookup posts a request body. The single-order lookup below uses GET with the order
     * token in the path.
     */
    @POST("ws/mobile/{xttOrHub}/v1/orders/ratingDriver")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<RatingDriverInfo>> getBatchRatingDriverInfo(@Path("xttOrHub") String xttOrHub, @Body BatchRatingDriverRequest request);

    @Headers({"version: 1.0"})
    @GET("ws/mobile/{xttOrHub}/v1/order/{orderTokenId}/ratingDriver")
    Observable<BaseResponse<RatingDriverInfo>> getRatingDriverInfo(@Path("xttOrHub") String xttOrHub, @Path("orderTokenId") String tokenId);

    /**
     * The type is sent as a query parameter, and Retrofit leaves it out of the URL when it is
     * null.
     */
    @Headers({"version: 1.0"})
    @GET("ws/mobile/hub/v1/order/{orderToken}/mapPoints")
    Observable<BaseResponse<HubMapPointList>> getHubTracks(@Path("orderToken") String orderToken, @Query("type") String type);

    /**
     * The path, verb and version header are the same as in dispatchOrders. The two calls differ
     * only in the body type they send.
     */
    @Headers({"version: 1.2"})
    @POST("ws/mobile/hub/v1/milestone/{milestoneId}")
    Observable<BaseResponse<UpdateMilestone>> updateHubMilestone(@Path("milestoneId") String milestoneId,
                                                                 @Body UpdateMilestoneRequest updateMilestoneRequest);

    @Headers({"version: 1.2"})
    @POST("ws/mobile/hub/v1/milestone/{milestoneId}")
    Observable<BaseResponse<UpdateMilestone>> dispatchOrders(@Path("milestoneId") String milestoneId, @Body DispatchOrderRequest request);

    /**
     * Each map entry becomes one query parameter. Retrofit rejects null keys or values in a
     * QueryMap.
     */
    @GET("ws/mobile/hub/v1/tokens/recalled")
    @Headers({"version: 1.0"})
    Observable<RecallOrderResponse> getHubRecalledOrder(@QueryMap Map<String, String> queryMap);

    @Headers({"version: 1.0"})
    @POST("ws/mobile/hub/v1/handover/query")
    Observable<BaseResponse<OrderDetail>> queryHandover(@Body HandOverRequest request);

    /**
     * The POST splits the order using the request body. The DELETE on the same path in
     * undoSplitOrder reverts the split without a body.
     */
    @Headers({"version: 1.0"})
    @POST("ws/mobile/hub/v1/orders/{tokenId}/splitted")
    Observable<BaseResponse<SplitOrderResponse>> spiltOrder(@Path("tokenId") String tokenId, @Body SplitOrderRequest request);

    @DELETE("ws/mobile/hub/v1/orders/{tokenId}/splitted")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<RecallSplitResponse>> undoSplitOrder(@Path("tokenId") String tokenId);

    /**
     * companyId is a boxed Long, so a null value drops that query parameter instead of sending it.
     */
    @DELETE("ws/mobile/xtt/v1/locations/{locationId}")
    @Headers({"version: 1.1"})
    Observable<BaseResponse> deleteLocation(@Path("locationId") String locationId, @Query("companyId") Long companyId, @Query("roleId") String roleId);

    /**
     * Confirming uses PUT and creating uses POST on the same invitations path. Both send an
     * InvitationRequest with version 1.1.
     */
    @Headers({"version: 1.1"})
    @PUT("ws/mobile/hub/v1/invitations")
    Observable<BaseResponse> confirmInvitation(@Body InvitationRequest request);

    /**
     * The argument named invitationUuid fills the {invitationId} placeholder.
     */
    @GET("ws/mobile/hub/v1/getInvitation/{invitationId}")
    @Headers({"version: 1.0"})
    Observable<BaseResponse<DriverInvitation>> getInvitation(@Path("invitationId") String invitationUuid);

    @Headers({"version: 1.1"})
    @POST("ws/mobile/hub/v1/invitations")
    Observable<BaseResponse<HubInvitation>> createInvitation(@Body InvitationRequest request);

    /**
     * UserRepository.bindHub calls this and saves the RelationDetails that comes back.
     */
    @Headers({"version: 1.0"})
    @POST("ws/mobile/hub/v1/hubs")
    Observable<BaseResponse<RelationDetails>> bindHubUser(@Body BindHubRequest bindHubRequest);

    /**
     * Like queryHandover, this returns the order detail wrapped in BaseResponse.
     */
    @Headers({"version: 1.1"})
    @POST("ws/mobile/hub/v1/confirmHandover")
    Observable<BaseResponse<OrderDetail>> confirmHandover(@Body ConfirmHandoverRequest request);
}
