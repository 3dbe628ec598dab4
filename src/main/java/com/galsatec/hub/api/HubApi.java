/*
 * Wraps each endpoint of the mobile web service as a static method: it builds a path under wsUrl
 * with HttpClient, sets identity and "version" headers, sends the call, and parses the JSON reply
 * with Gson into a response object. Caller identity comes from method arguments, a RelationDetails
 * object or the UserInfo singleton, depending on the method. Replies that are not successful are
 * logged through LogUtil.error2 and still handed back, and no method catches IOException or
 * HttpException2. The shared state is the static serverHost and wsUrl, which every method reads
 * when it creates its HttpClient, so initServerHost has to run before calls that should reach the
 * stored host.
 */
package com.galsatec.hub.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galsatec.comm.bean.MapPointList;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.RejectReason;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.model.Device;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.IFileWrapper;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.UserInfo;
import com.galsatec.hub.model.request.BatchRatingRequest;
import com.galsatec.hub.model.request.CheckHsRequest;
import com.galsatec.hub.model.request.ConfirmBatchHsRequest;
import com.galsatec.hub.model.request.DriverListRequest;
import com.galsatec.hub.model.request.GetBatchOrdersRequest;
import com.galsatec.hub.model.request.GetMessageRequest;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.request.LocationMsgRequest;
import com.galsatec.hub.model.request.NotificationRequest;
import com.galsatec.hub.model.request.RecallRequest;
import com.galsatec.hub.model.request.SearchTruckRequest;
import com.galsatec.hub.model.request.SendMessageRequest;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.BatchRatingResponse;
import com.galsatec.hub.model.response.ConfirmBatchHsResponse;
import com.galsatec.hub.model.response.DriverListResponse;
import com.galsatec.hub.model.response.GetAppVersionResponse;
import com.galsatec.hub.model.response.GetBatchHsOrdersResponse;
import com.galsatec.hub.model.response.GetMessageResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.model.response.LocationInfoResponse;
import com.galsatec.hub.model.response.LocationMsgResponse;
import com.galsatec.hub.model.response.NotificationResponse;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.model.response.RecallResponse;
import com.galsatec.hub.model.response.SearchTruckResponse;
import com.galsatec.hub.model.response.SendMessageResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

public class HubApi {
    /**
     * Alternative server roots. Each ends with a slash, so "ws/mobile" or a help path can be
     * appended without adding a separator.
     */
    public static String
            loginHost = "https://login.transport.example/",
            demoHost = "https://demo.transport.example/",
            qaHost = "https://qa.transport.example/",
            devHost = "http://192.168.3.184:49090/";

    /**
     * Starts as loginHost and is replaced only by initServerHost in this class. formatHelpUrl
     * reads it on every call.
     */
    public static String serverHost = loginHost;

    /**
     * Computed once from the initial serverHost when the class loads. Assigning serverHost alone
     * leaves this value unchanged, which is why initServerHost reassigns both fields together.
     */
    public static String wsUrl = serverHost + "ws/mobile";
    /**
     * The first %s takes serverHost, which already ends in a slash, and the second takes the help
     * version string passed to formatHelpUrl.
     */
    static String helpUrlFormat = "%shelp/mobile/1.2/zh-cn/help-android/%s/index.html";

    /**
     * REST api endpoint at /user
     * <p>
     * requests an activation code for the given phone number.
     *
     * @param phone
     * @return
     */
    public static BaseResponse<ActivateCode> requestActivationCode(
            String phone) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-requestActivateCode");
        HttpClient client = new HttpClient(wsUrl);
        // Resolves to wsUrl followed by v1/user. No user or device headers are sent, because the
        // caller has no identity yet at this step.
        client.appendPath("v1").appendPath("user");

        ActivateCode activateCode = new ActivateCode();
        activateCode.phone = phone;
        // Each call builds its own Gson rather than sharing one. The pattern writes and reads
        // dates with milliseconds and an RFC 822 zone offset such as +0800.
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        // The "version" header selects the server-side API revision for the endpoint. Values in
        // this class range from "1.0" to "1.4" and differ per method, so copying a header block
        // between methods can change the contract.
        final Headers headers = new Headers.Builder().add("version", "1.1").build();
        final String content = g.toJson(activateCode);
        // Only the phone field of the ActivateCode is set, so the JSON body carries just that
        // value plus any defaults the bean defines.
        String s = client.put2(content, headers);

        // A TypeToken keeps the generic argument. With BaseResponse.class alone, Gson would fill
        // data with a generic map instead of an ActivateCode.
        BaseResponse<ActivateCode> resp = g.fromJson(s, new TypeToken<BaseResponse<ActivateCode>>() {
        }.getType());
        // data can be absent, for example on a failed reply. When it is present, phone is
        // overwritten with the requested number, so the caller always sees the number it asked
        // about, whatever the server put in that field.
        if (resp.data != null) {
            resp.data.phone = phone;
        }
        return resp;
    }

    /**
     * activate the user device
     *
     * @param activationCode
     * @param device
     * @return
     */
    public static BaseResponse<ActivateCode> activateDevice(
            String activationCode,
            Device device) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-activate");
        HttpClient client = new HttpClient(wsUrl);
        // The activation code received from requestActivationCode becomes the last path segment,
        // and the Device is the JSON body sent with post2.
        client.appendPath("v1").appendPath("user").appendPath(activationCode);

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder().add("version", "1.1").build();
        final String content = g.toJson(device);
        String s = client.post2(content, headers);

        BaseResponse<ActivateCode> resp = g.fromJson(s, new TypeToken<BaseResponse<ActivateCode>>() {
        }.getType());
        // The raw reply text is logged rather than the parsed object, so fields Gson could not map
        // still appear in the log.
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * request an activation code for the given email
     *
     * @param userId
     * @param deviceId
     * @param email
     * @return
     * @throws IOException
     * @throws HttpException2
     */
    public static BaseResponse<ActivateCode> requestXttActivationCode(
            String userId,
            String deviceId,
            String email) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-request Xtt ActivateCode");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath("xtt").appendPath("v1"); // /xtt/v1

        ActivateCode activateCode = new ActivateCode();
        activateCode.email = email;
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        // From here on, most endpoints identify the caller with userId and deviceId headers. This
        // one takes both as arguments instead of reading UserInfo.
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        final String content = g.toJson(activateCode);
        String s = client.put2(content, headers);

        BaseResponse<ActivateCode> resp = g.fromJson(s, new TypeToken<BaseResponse<ActivateCode>>() {
        }.getType());
        // As with the phone in requestActivationCode, the email is copied back into data so that
        // it matches the request.
        if (resp.data != null) {
            resp.data.email = email;
        }
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * activate the user device for the given xtt object
     *
     * @param userId
     * @param deviceId
     * @param xttId
     * @param deviceDetail
     * @return
     */
    public static BaseResponse<RelationDetails> activateXtt(
            String userId,
            String deviceId,
            String xttId,
            Device deviceDetail) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-activate-xtt");
        HttpClient client = new HttpClient(wsUrl);
        // Same xtt/v1/{xttId} path that deregisterXttUser calls with delete2. The device details
        // go in the JSON body, and the reply is typed as RelationDetails rather than ActivateCode.
        client.appendPath("xtt").appendPath("v1").appendPath(xttId);

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        final String resStr = client.post2(g.toJson(deviceDetail), headers);

        BaseResponse<RelationDetails> resp = g.fromJson(resStr, new TypeToken<BaseResponse<RelationDetails>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", resStr);
        }
        return resp;
    }

    /**
     *
     * @param userId
     * @param deviceId
     * @return
     * @throws IOException
     * @throws HttpException2
     */
    public static BaseResponse deregisterJpush(
            String userId, String deviceId
    ) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-deregisterJpush ");
        HttpClient client = new HttpClient(wsUrl);
        // Calls delete2 on v1/user/notification with no body. The identity headers alone tell the
        // server which registration to remove.
        client.appendPath("v1").appendPath("user").appendPath("notification");

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        final String s = client.delete2(headers);
        // Unlike most methods, the whole reply is logged at info level before parsing, whether it
        // succeeds or fails.
        LogUtil.info2("XttClient", s);

        // Parsed as a raw BaseResponse, so any data payload is left as Gson's untyped structure.
        // Callers get only the status.
        BaseResponse resp = g.fromJson(s, BaseResponse.class);
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * Fetches the map points of one order. apiTag is the first path segment, so the same method
     * serves each role-specific API prefix, and the type query parameter is fixed to LBS.
     */
    public static BaseResponse<MapPointList> getMapPoints(
            String userId,
            String deviceId,
            String apiTag,
            String orderToken) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getMapPoints");
        HttpClient client = new HttpClient(wsUrl);
        // For example, apiTag "xtt" and token "T1" give xtt/v1/order/T1/mapPoints?type=LBS, if
        // addParam builds a query string.
        client.appendPath(apiTag)
                .appendPath("v1")
                .appendPath("order").appendPath(orderToken).appendPath("mapPoints")
                .addParam("type", "LBS");

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .build();
        final String resStr = client.get2(headers);
        BaseResponse<MapPointList> resp = g.fromJson(resStr, new TypeToken<BaseResponse<MapPointList>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", resStr);
        }
        return resp;
    }

    /**
     * Get order detail and milestone info with api version 1.4
     *
     * @param userId
     * @param deviceId
     * @param apiTag
     * @param orderToken
     * @return response json string
     * @throws IOException
     * @throws HttpException2
     */
    public synchronized static String getOrderDetail(
            String userId,
            String deviceId,
            String apiTag,
            String orderToken) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getOrderDetail");
        HttpClient client = new HttpClient(wsUrl);
        // Uses the plural "orders" segment with version 1.4, while getOrderDetailLegacy uses
        // "order" with version 1.3. Both share the same arguments.
        client.appendPath(apiTag).appendPath("v1").appendPath("orders").appendPath(orderToken);

        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.4")
                .build();
        // The reply is returned unparsed, so the caller picks the model and date handling. Both
        // detail methods are static synchronized and lock the HubApi class, so they never run at
        // the same time as each other. Other methods are not synchronized and run alongside them.
        return client.get2(headers);
    }

    /**
     * Older detail call that returns raw JSON text. It differs from getOrderDetail only in the
     * path segment and the version header.
     */
    public synchronized static String getOrderDetailLegacy(
            String userId,
            String deviceId,
            String apiTag,
            String orderToken) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getOrderDetail");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath(apiTag).appendPath("v1").appendPath("order").appendPath(orderToken);

        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.3")
                .build();
        return client.get2(headers);
    }

    /**
     * Lists locations for one xtt object passed as the xttId query parameter. The reply is parsed
     * straight into LocationInfoResponse, which needs no TypeToken because the type is not
     * generic.
     */
    public static LocationInfoResponse getLocations(
            String userId, String deviceId, String xttId) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getLocations");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath("xtt").appendPath("v1").appendPath("locations")
                .addParam("xttId", xttId);

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        final String resStr = client.get2(headers);
        // Full reply bodies are logged at verbose level here and in several later methods.
        // Failures are also logged through error2.
        LogUtil.verbose("XttClient", "getLocations response: " + resStr);
        LocationInfoResponse resp = g.fromJson(resStr, LocationInfoResponse.class);
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", resStr);
        }
        return resp;
    }

    /**
     * send a location to the server
     *
     * @param userId
     * @param deviceId
     * @param locationData
     * @return null when the response is empty
     * @throws IOException
     * @throws HttpException2
     */
    public static BaseResponse setLocation(
            String userId, String deviceId, LocationInfo locationData) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-setLocation");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath("xtt").appendPath("v1").appendPath("location");

        // resp stays null unless a non-empty reply arrives, and that null is what the method
        // returns for an empty body.
        String resStr = null;
        BaseResponse resp = null;
        String content = "";
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .build();
        content = g.toJson(locationData);
        resStr = client.put2(content, headers);

        LogUtil.verbose("XttClient", "setLocation response: " + resStr);
        // TextUtils.isEmpty is true for null or a zero-length string. Gson would also yield null
        // for an empty body, so this check returns that null directly without calling isSuccess on
        // it.
        if (!TextUtils.isEmpty(resStr)) {
            resp = g.fromJson(resStr, BaseResponse.class);
            if (!resp.isSuccess()) {
                LogUtil.error2("XttClient", resStr);
            }
            return resp;
        } else return null;
    }

    /**
     * put-api when enabling, delete-api when disabling
     * the email notification of the specified xtt object
     *
     * @param userId
     * @param deviceId
     * @param xttId
     * @param apiTag
     * @param enable
     * @return
     * @throws IOException
     * @throws HttpException2
     */
    public static BaseResponse configureEmailNotification(
            String userId, String deviceId, String xttId, String apiTag, boolean enable) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-configureEmailNotification");
        HttpClient client = new HttpClient(wsUrl);
        // The toggle target is xtt/v1/{xttId}/config/{apiTag}. The same path is used for both the
        // enable and the disable call.
        client.appendPath("xtt").appendPath("v1").appendPath(xttId)
                .appendPath("config").appendPath(apiTag);

        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();

        final String s;
        // Enabling sends put2 with a null body and disabling sends delete2. The path and headers
        // are identical, so only the call chosen carries the on/off meaning.
        if (enable) s = client.put2(null, headers);
        else s = client.delete2(headers);
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        BaseResponse resp = g.fromJson(s, BaseResponse.class);
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * Removes the caller's relation to an xtt object with delete2 on the path that activateXtt
     * posts to. The reply is still typed as RelationDetails.
     */
    public static BaseResponse<RelationDetails> deregisterXttUser(
            String userId, String deviceId, String xttId) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-deregisterXttUser");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath("xtt").appendPath("v1").appendPath(xttId);

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        final String s = client.delete2(headers);
        BaseResponse<RelationDetails> resp = g.fromJson(s, new TypeToken<BaseResponse<RelationDetails>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * report an exception on an order milestone
     *
     * @param orderTokenId
     * @param milestoneId
     * @param apiTag
     * @param data
     * @return
     * @throws IOException
     * @throws HttpException2
     */
    public static OrderDetailResponse reportException(
            String orderTokenId,
            String milestoneId,
            String apiTag,
            OrderDiscrepancy data) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-reportException");
        HttpClient client = new HttpClient(wsUrl);
        // The path nests the exception under its milestone, for example
        // {apiTag}/v1/order/{orderTokenId}/milestone/{milestoneId}/exceptions.
        client.appendPath(apiTag)
                .appendPath("v1")
                .appendPath("order")
                .appendPath(orderTokenId).appendPath("milestone").appendPath(milestoneId).appendPath("exceptions");

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final String content = g.toJson(data);
        // Identity is read from the UserInfo singleton, not from arguments, so it has to be filled
        // before this call. Many later methods do the same.
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.1")
                .build();
        LogUtil.verbose("XttClient", "reportException requestJson: " + content);

        final String s = client.put2(content, headers);
        LogUtil.verbose("XttClient", "reportException response: " + s);

        // The request was serialized with g, but the reply is read with a second Gson whose Date
        // adapter is given both a millisecond pattern and a seconds-only pattern.
        GsonDateAdapter gsonDateAdapter = new GsonDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ");
        final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, gsonDateAdapter).create();
        OrderDetailResponse resp = gson.fromJson(s, new TypeToken<OrderDetailResponse>() {
        }.getType());

        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * @param uploadPicRequest
     * @return
     * @throws IOException
     * @throws HttpException2
     */
    public static String uploadHsEpod(UploadPicRequest uploadPicRequest, String apiTag, ProgressRequestBody.ProgressListener listener) throws IOException, HttpException2 {
        // "v1/order" is passed as one appendPath argument holding two segments. The result is
        // {apiTag}/v1/order/{orderId}/epod.
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath(apiTag).appendPath("v1/order").appendPath(uploadPicRequest.orderId).appendPath("epod");
        // Only the HS_EPOD type marks the upload as handshake-driven. Every other eType sends
        // "false".
        boolean uploadByHandshake = uploadPicRequest.eType == UploadPicRequest.Type.HS_EPOD;
        return uploadAttachment(client, "1.0", uploadPicRequest, uploadByHandshake, listener);
    }

    public static String uploadExceptionFile(UploadPicRequest uploadPicRequest, String apiTag, ProgressRequestBody.ProgressListener listener) throws IOException, HttpException2 {
        HttpClient client = new HttpClient(wsUrl);
        // The exception type's enum name becomes a path segment, for example
        // {apiTag}/v1/order/{orderId}/milestone/{milestoneId}/exceptions/{TYPE}/files.
        client.appendPath(apiTag).appendPath("v1/order").appendPath(uploadPicRequest.orderId).appendPath("milestone")
                .appendPath(uploadPicRequest.milestoneId).appendPath("exceptions").appendPath(uploadPicRequest.eType.name()).appendPath("files");
        // Exception files are always sent with uploadByHandshake false and version 1.1, whatever
        // eType is.
        return uploadAttachment(client, "1.1", uploadPicRequest, false, listener);
    }

    /**
     * helper for uploading epod or exception
     *
     * @param client
     * @param version
     * @param fileWrapper
     * @param uploadByHandshake
     * @return
     * @throws HttpException2
     * @throws IOException
     */
    public static String uploadAttachment(HttpClient client, String version, IFileWrapper fileWrapper, boolean uploadByHandshake, ProgressRequestBody.ProgressListener listener) throws HttpException2, IOException {
        LogUtil.info2("XttClient", "Http Action API[uploadAttachment][orderId:] [filePath:" + fileWrapper.getFilePath() + "]");
        File file = new File(fileWrapper.getFilePath());
        // The file is checked before any header or network work. A missing path fails fast with
        // FileNotFoundException that carries the path.
        if (!file.exists()) {
            throw new FileNotFoundException(fileWrapper.getFilePath());
        }
        // OkHttp's Headers.Builder.add rejects header values containing characters it does not
        // accept, so the disposition is rewritten before it is added to the builder.
        String contentDisposition = StringUtils2.replaceChinese(fileWrapper.getContentDisposition(), "xx");
        Headers.Builder headers =
                new Headers.Builder().add("userId", UserInfo.getInstance().getUserId())
                        .add("deviceId", UserInfo.getInstance().getDeviceId())
                        .add("version", version)
                        .add("latitude", Double.toString(fileWrapper.getLat()))
                        .add("longitude", Double.toString(fileWrapper.getLon()))
                        .add("uploadByHandshake", uploadByHandshake ? "true" : "false")
                        .add("Content-Disposition", contentDisposition)
                        .add("Content-Length", Long.toString(file.length()));
        // subOrderId is optional. The header is added only when StringUtils.isNotBlank accepts the
        // value.
        if (StringUtils.isNotBlank(fileWrapper.getSubOrderId())) {
            headers.add("subOrderId", fileWrapper.getSubOrderId());
        }
        String exRelationId = fileWrapper.getExRelationId();
        // relationId uses a different test, isEmpty, so a value that is blank but not empty is
        // still sent.
        if (!StringUtils.isEmpty(exRelationId)) {
            LogUtil.info2("XttClient", "上传图片 ExRelationId: " + exRelationId);
            headers.add("relationId", exRelationId);
        }
        // Sent with putFile, and the listener is handed along for progress reporting. uploadEpod
        // uses postFile instead.
        return client.putFile(file, headers.build(), listener);
    }

    /**
     * upload epod by uploadByHandshake = UploadPicRequest.Type.HS_EPOD
     *
     * @param uploadPicRequest
     * @return http response string
     */
    public static String uploadEpod(UploadPicRequest uploadPicRequest, ProgressRequestBody.ProgressListener listener) throws HttpException2, IOException {
        LogUtil.info2("XttClient", "Http Action API[uploadAttachment][orderId:] [filePath:" + uploadPicRequest.getFilePath() + "]");
        File file = new File(uploadPicRequest.getFilePath());
        if (!file.exists()) {
            throw new FileNotFoundException(uploadPicRequest.getFilePath());
        }
        // Chinese characters in the Content-Disposition value are replaced with "xx", as in uploadAttachment.
        Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .add("latitude", Double.toString(uploadPicRequest.getLat()))
                .add("longitude", Double.toString(uploadPicRequest.getLon()))
                .add("orderTokenIds", uploadPicRequest.orderId)
                .add("uploadByHandshake", uploadPicRequest.eType == UploadPicRequest.Type.HS_EPOD ? "true" : "false")
                .add("Content-Disposition", StringUtils2.replaceChinese(uploadPicRequest.getContentDisposition(), "xx"))
                .add("Content-Length", Long.toString(file.length()))
                .build();
        // Unlike uploadHsEpod, the order id goes in the orderTokenIds header rather than in the
        // path, and subOrderId or relationId headers are never added.
        HttpClient client = new HttpClient(wsUrl);
        // One fixed path under the xtt prefix, whatever the API tag of the order.
        client.appendPath("xtt/v1/orders/epod");
        return client.postFile(file, headers, listener);
    }

    /**
     * Create a new HS for a milestone
     */
    public static BaseResponse<HsDataResponse> createHandshake(HsDataRequest hsDataRequest) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getHandshakeData");
        HttpClient client = new HttpClient(wsUrl);
        // The API tag comes from the request's user. The path ends with the milestone id, for
        // example {apiTag}/v1/createHandshake/{milestoneId}.
        client.appendPath(hsDataRequest.getUser().getApiTag()).appendPath("v1").appendPath("createHandshake").appendPath(hsDataRequest.getMilestoneId());
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        // Only the HsData part of the request is serialized. The user and milestone id travel in
        // the path and headers.
        final String content = g.toJson(hsDataRequest.getHsData());
        final String s = client.put2(content, headers);
        LogUtil.verbose("XttClient", "createHandshake response: " + s);
        BaseResponse<HsDataResponse> resp = g.fromJson(s, new TypeToken<BaseResponse<HsDataResponse>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * 轮询 HS
     *
     * @param checkHsRequest
     * @return
     * @throws IOException
     * @throws HttpException2
     */
    public static BaseResponse<HsDataResponse> checkHandshake(CheckHsRequest checkHsRequest) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-checkHandshake");
        HttpClient client = new HttpClient(wsUrl);
        // Polls one handshake by its id, on a separate path from the one that creates it.
        client.appendPath(checkHsRequest.getUser().getApiTag()).appendPath("v1").appendPath("checkHandshake").appendPath(checkHsRequest.getHandshakeId());
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        // userId here is taken from the request's user rather than UserInfo, while deviceId still
        // comes from UserInfo.
        final Headers headers = new Headers.Builder()
                .add("userId", checkHsRequest.getUser().getId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "checkHandshake response: " + s);
        BaseResponse<HsDataResponse> resp = g.fromJson(s, new TypeToken<BaseResponse<HsDataResponse>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * The batch variant creates with post2 on {apiTag}/v1/batchHandshake/{milestoneId}.
     * checkBatchHandshake, confirmBatchHandshake and getBatchHsOrders then address the same
     * batchHandshake resource by the handshake id the caller supplies.
     */
    public static BaseResponse<HsDataResponse> createBatchHandshake(HsDataRequest hsDataRequest) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getBatchHSDat");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath(hsDataRequest.getUser().getApiTag()).appendPath("v1").appendPath("batchHandshake").appendPath(hsDataRequest.getMilestoneId());
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.1")
                .build();
        final String content = g.toJson(hsDataRequest.getHsData());
        // Its verbose log label reads "createHandshake", so batch create replies share that label
        // with single creates in the logs.
        final String s = client.post2(content, headers);
        LogUtil.verbose("XttClient", "createHandshake response: " + s);
        BaseResponse<HsDataResponse> resp = g.fromJson(s, new TypeToken<BaseResponse<HsDataResponse>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * Posts HsData for a milestone exception under {apiTag}/v1/milestone/exception/{milestoneId}.
     * Unlike reportException, the order token is accepted but not used in the path or headers.
     */
    public static BaseResponse<HsDataResponse> reportExceptionAndPickup(String orderTokenId, String milestoneId, String apiTag, HsData data) throws IOException, HttpException2 {
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath(apiTag)
                .appendPath("v1")
                .appendPath("milestone")
                .appendPath("exception")
                .appendPath(milestoneId);

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final String content = g.toJson(data);
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.1")
                .build();
        LogUtil.verbose("XttClient", "reportExAndPickup requestJson: " + content);

        final String s = client.post2(content, headers);
        LogUtil.verbose("XttClient", "reportExAndPickup response: " + s);

        // Parses the reply with the same two-pattern Date adapter as reportException, not with the
        // single-format g used for the request.
        GsonDateAdapter gsonDateAdapter = new GsonDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ");
        final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, gsonDateAdapter).create();
        BaseResponse<HsDataResponse> resp = gson.fromJson(s, new TypeToken<BaseResponse<HsDataResponse>>() {
        }.getType());

        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * Batch poll with get2 on the batchHandshake/{handshakeId} path. Unlike checkHandshake, both
     * identity headers come from UserInfo.
     */
    public static BaseResponse<HsDataResponse> checkBatchHandshake(CheckHsRequest checkHsRequest) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-checkBatchHS");
        HttpClient client = new HttpClient(wsUrl);
        client.appendPath(checkHsRequest.getUser().getApiTag()).appendPath("v1").appendPath("batchHandshake").appendPath(checkHsRequest.getHandshakeId());
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "checkBatchHS response: " + s);
        BaseResponse<HsDataResponse> resp = g.fromJson(s, new TypeToken<BaseResponse<HsDataResponse>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * Batch post ratings
     */
    public static BaseResponse<BatchRatingResponse> batchRatings(
            RelationDetails relationDetails,
            BatchRatingRequest ratingRequest) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-batchRatings");
        HttpClient client = new HttpClient(wsUrl);
        // For example, an apiTag of "xtt" gives xtt/v1/order/ratings. All ratings travel in one
        // body.
        client.appendPath(relationDetails.getApiTag()).appendPath("v1").appendPath("order").appendPath("ratings");
        // Identity comes from the RelationDetails fields userId and deviceTokenId, not from
        // UserInfo, so they must be set on the object passed in.
        final Headers headers = new Headers.Builder()
                .add("userId", relationDetails.userId)
                .add("deviceId", relationDetails.deviceTokenId)
                .add("version", "1.1")
                .build();
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final String s = client.post2(g.toJson(ratingRequest), headers);
        BaseResponse<BatchRatingResponse> resp = g.fromJson(s, new TypeToken<BaseResponse<BatchRatingResponse>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }


    public static ConfirmBatchHsResponse confirmBatchHandshake(ConfirmBatchHsRequest request) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-ConfirmBatchHS");
        HttpClient client = new HttpClient(wsUrl);
        // An apiTag equal to "xtt" gives version 1.1 and any other tag gives 1.2. equals is called
        // on the tag, so the tag must not be null.
        String version = request.getUser().getApiTag().equals("xtt")?"1.1":"1.2";
        client.appendPath(request.getUser().getApiTag()).appendPath("v1").appendPath("batchHandshake").appendPath(request.getHandshakeId());
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", version)
                .build();
        final String content = g.toJson(request.getConfirmBatchHs());
        // The confirmation body is sent with put2 to the same batchHandshake/{handshakeId} path
        // that checkBatchHandshake reads with get2.
        final String s = client.put2(content, headers);
        LogUtil.info2("XttClient", "ConfirmBatchHS response: " + s);
        ConfirmBatchHsResponse resp = g.fromJson(s, new TypeToken<ConfirmBatchHsResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    public static GetBatchHsOrdersResponse getBatchHsOrders(GetBatchOrdersRequest request) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getBatchHsOrders");
        HttpClient client = new HttpClient(wsUrl);
        RelationDetails user = request.getUser();
        // The role and company filters become query parameters. role.name() means user.role must
        // be non-null, and String.valueOf turns the company id into text, for example 42 becomes
        // "42".
        client.appendPath(request.getUser().getApiTag()).appendPath("v1").appendPath("batchHandshake").appendPath(request.getHandshakeId()).appendPath("orders")
                .addParam("roleId", user.getId()).addParam("role", user.role.name()).addParam("roleCompanyId", String.valueOf(user.ownerCompanyId));
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        // HubConsignee and HubShipper roles get version 1.2 and every other role gets 1.1. Calling
        // equals on the constant keeps this comparison itself from failing on a null role.
        String version = TokenOwnerRole.HubConsignee.equals(user.role) || TokenOwnerRole.HubShipper.equals(user.role) ? "1.2" : "1.1";
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", version)
                .build();
        final String s = client.get2(headers);
        LogUtil.info2("XttClient", "getBatchHsOrders response: " + s);
        GetBatchHsOrdersResponse resp = g.fromJson(s, new TypeToken<GetBatchHsOrdersResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    // 获取车辆列表
    public static SearchTruckResponse searchTrucks(SearchTruckRequest request) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-SearchTruck");
        HttpClient client = new HttpClient(wsUrl);
        // Paging numbers are turned into text by concatenation with "", for example pageNo 2
        // becomes "2". The sort key is fixed to truckPlate, and the path ignores any API tag.
        client.appendPath("hub/v1/trucks/search")
                .addParam("pageSize", "" + request.getPageSize()).addParam("pageNo", "" + request.getPageNo())
                .addParam("hubId", request.getHubId()).addParam("filter", request.getFilter())
                .addParam("orders", request.getOrders()).addParam("sort", "truckPlate")
                .addParam("hubCompanyId", String.valueOf(request.getHubCompanyId()));
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "SearchTruck response: " + s);
        SearchTruckResponse resp = g.fromJson(s, new TypeToken<SearchTruckResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }


    // 获取司机列表
    public static DriverListResponse getDriverList(DriverListRequest driverListRequest) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-GetDriverList");
        HttpClient client = new HttpClient(wsUrl);
        // Same paging pattern as searchTrucks, filtered by hub and truck. The company id is sent
        // under its own parameter name.
        client.appendPath("hub/v1/drivers")
                .addParam("pageSize", "" + driverListRequest.getPageSize()).addParam("pageNo", "" + driverListRequest.getPageNo())
                .addParam("hubId", driverListRequest.getHubId()).addParam("truckId", driverListRequest.getTruckId())
                .addParam("hubCompayId", String.valueOf(driverListRequest.getHubCompanyId()));
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();

        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "GetDriverList response: " + s);

        DriverListResponse resp = g.fromJson(s, new TypeToken<DriverListResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    // 召回订单
    public static RecallResponse recallOrder(RecallRequest request, String userId, String deviceId) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-Recall");
        HttpClient client = new HttpClient(wsUrl);
        // The order token sits between fixed segments: hub/v1/order/{orderTokenId}/recall.
        client.appendPath("hub/v1/order").appendPath(request.getOrderTokenId()).appendPath("recall");
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        Headers header = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        // The recall carries no body. The order is named by the path, and the caller by the userId
        // and deviceId arguments.
        final String s = client.put2(null, header);
        LogUtil.verbose("XttClient", "Recall response: " + s);
        RecallResponse resp = g.fromJson(s, new TypeToken<RecallResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    // 获取消息列表
    public static GetMessageResponse getMessages(GetMessageRequest requestData) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getMessage");
        HttpClient client = new HttpClient(wsUrl);
        // getPath supplies the leading API segment, for example
        // {path}/v1/order/{orderTokenId}/chats.
        client.appendPath(requestData.getPath()).appendPath("v1").appendPath("order").appendPath(requestData.getOrderTokenId()).appendPath("chats");
        // The since value is passed only when StringUtils.isNotEmpty accepts it. Otherwise the
        // request has no since part.
        if (StringUtils.isNotEmpty(requestData.getSince())) {
            client.appendPath("?since=" + requestData.getSince());
        }

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "getMessage response: " + s);
        GetMessageResponse resp = g.fromJson(s, new TypeToken<GetMessageResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    // 发送消息
    public static SendMessageResponse sendMessage(SendMessageRequest requestData) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-sendMessage");
        HttpClient client = new HttpClient(wsUrl);

        // The receiver is the last path segment, and the message itself is the JSON of getParam.
        client.appendPath(requestData.getPath()).appendPath("v1").appendPath("order").appendPath(requestData.getOrderTokenId())
                .appendPath("chats").appendPath(requestData.getReceiver());
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        final String s = client.post2(g.toJson(requestData.getParam()), headers);
        LogUtil.verbose("XttClient", "sendMessage response: " + s);
        SendMessageResponse resp = g.fromJson(s, new TypeToken<SendMessageResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    public static BaseResponse<List<RejectReason>> getRejectReasons(String userId, String deviceId, String orderId) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-get user details");
        HttpClient client = new HttpClient(wsUrl);
        // Fixed to the xtt prefix, unlike the chat methods that take the prefix from the request.
        client.appendPath("xtt/v1/order").appendPath(orderId).appendPath("rejectReasons");
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .add("version", "1.0")
                .build();
        // 响应值
        final String s = client.get2(headers);
        // The list type has to be captured with a TypeToken. Otherwise Gson would build data from
        // untyped maps instead of RejectReason objects.
        BaseResponse<List<RejectReason>> resp = g.fromJson(s, new TypeToken<BaseResponse<List<RejectReason>>>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    // 请求定位
    public static LocationMsgResponse requestLocation(LocationMsgRequest requestData) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-sendMessage");
        HttpClient client = new HttpClient(wsUrl);
        // The fixed segment requestLocation takes the place where sendMessage puts the receiver.
        client.appendPath(requestData.getPath()).appendPath("v1").appendPath("order").appendPath(requestData.getOrderTokenId())
                .appendPath("chats").appendPath("requestLocation");
        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        // An empty string is posted as the body. Everything the server needs is carried in the
        // path and headers.
        final String s = client.post2("", headers);
        LogUtil.verbose("XttClient", "sendMessage response: " + s);
        LocationMsgResponse resp = g.fromJson(s, new TypeToken<LocationMsgResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    // 获取通知列表
    public static NotificationResponse getNotifications(NotificationRequest request) throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-sendMessage");
        HttpClient client = new HttpClient(wsUrl);
        // Lives directly under v1, with no API tag. The role, role id, page and since filters all
        // travel as query parameters.
        client.appendPath("v1").appendPath("roleNotificationsV2")
                .addParam("pageNum", request.getPageNum())
                .addParam("role", request.getRole())
                .addParam("roleId", request.getRoleId())
                .addParam("since", request.getSince())
                .addParam("roleCompanyId", String.valueOf(request.getRoleCompanyId()));

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        final Headers headers = new Headers.Builder()
                .add("userId", UserInfo.getInstance().getUserId())
                .add("deviceId", UserInfo.getInstance().getDeviceId())
                .add("version", "1.0")
                .build();
        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "getNotificationMsg response: " + s);
        NotificationResponse resp = g.fromJson(s, new TypeToken<NotificationResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    public static GetAppVersionResponse getAppVersion() throws IOException, HttpException2 {
        LogUtil.info2("XttClient", "API-getAppVersion");
        HttpClient client = new HttpClient(wsUrl);
        // Asks for the version record of the Android platform only, because systemType is fixed.
        client.appendPath("v1").appendPath("appVersion")
                .addParam("systemType", "ANDROID");

        final Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        // This is the only call that sends neither userId nor a version header. The device id is
        // sent under the name deviceTokenId.
        final Headers headers = new Headers.Builder()
                .add("deviceTokenId", UserInfo.getInstance().getDeviceId())
                .build();
        final String s = client.get2(headers);
        LogUtil.verbose("XttClient", "getMessage response: " + s);
        GetAppVersionResponse resp = g.fromJson(s, new TypeToken<GetAppVersionResponse>() {
        }.getType());
        if (!resp.isSuccess()) {
            LogUtil.error2("XttClient", s);
        }
        return resp;
    }

    /**
     * Reads the server host from the preferences and rebuilds the web service url.
     *
     * @param context
     */
    public static void initServerHost(Context context) {
        // A fresh AppPreferences is created for each call, and whatever host it returns replaces
        // the default without validation here.
        AppPreferences appPreferences = new AppPreferences(context);
        serverHost = appPreferences.getServerHost();
        // Rebuilt from the new host so that every HttpClient created afterwards targets it.
        // Requests already holding a client keep their old URL.
        wsUrl = serverHost + "ws/mobile";
        LogUtil.verbose("XttClient", "current server host is " + serverHost);
    }

    public static String formatHelpUrl(String version) {
        // With a version string such as "1.2", the result is serverHost followed by the help path
        // with that version in its second slot. This reads serverHost, not wsUrl, so it follows
        // initServerHost as well.
        return String.format(helpUrlFormat, serverHost, version);
    }

}
