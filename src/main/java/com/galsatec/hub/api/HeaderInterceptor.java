/*
 * An OkHttp interceptor that fails the call at once with an IOException when ConnectivityUtil
 * reports no network. Otherwise it adds deviceId and userId headers, read from the UserInfo
 * singleton at each call, and passes the request on down the chain.
 */
package com.galsatec.hub.api;

import android.content.Context;

import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.ConnectivityUtil;
import com.galsatec.hub.model.UserInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求添加设备与用户标识头，网络不可用时直接失败.
 */
public class HeaderInterceptor implements Interceptor {
  AppPreferences settings;
  Context context;

  public HeaderInterceptor(Context context, AppPreferences settings) {
    this.settings = settings;
    this.context = context;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    if (!ConnectivityUtil.isNetworkConnected(this.context)) {
      throw new IOException("network unavailable");
    }
    StringUtils.isEmpty(settings.getDeviceToken());
    Request request = chain.request();
    // addHeader appends, so a deviceId or userId already on the request stays alongside the new
    // value.
    Request build = request.newBuilder()
        .addHeader("deviceId", UserInfo.getInstance().getDeviceId())
        .addHeader("userId", UserInfo.getInstance().getUserId())
        .build();
    Response response = chain.proceed(build);
    return response;
  }
}
