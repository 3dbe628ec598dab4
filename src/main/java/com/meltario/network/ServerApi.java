/*
 * Declares three Retrofit POST endpoints for red envelope links and a web token; each sends its
 * map as query parameters and emits the response body as an untyped Object.
 */
package com.meltario.network;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 描述：请求服务器端，获取红包链接及网页令牌
 */
public interface ServerApi {
    @POST("/api/v1/redEnvelope/getCommonRedEnvelopeUrl.shtml")
    Observable<Object> getRedEnvelopeUrl(@QueryMap Map<String, String> map);

    @POST("/api/v1/redEnvelope/getOperateRedEnvelopeUrl.shtml")
    Observable<Object> getUniqueRedEnvelopeUrl(@QueryMap Map<String, String> map);

    @POST("/api/v1/redEnvelope/getWebToken.shtml")
    Observable<Object> getToken(@QueryMap Map<String, String> map);

}
