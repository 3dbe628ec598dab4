/*
 * Builds the HTTP stack: one OkHttpClient with header, logging and Stetho interceptors and
 * 30-second timeouts, and an ApiService backed by Retrofit on that client. The client needs the
 * application Context and AppPreferences; the service needs the client and reads the server host
 * from AppPreferences. Both bindings are @Singleton, so each is built once per graph.
 */
package com.galsatec.hub.di.module;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.hub.api.HeaderInterceptor;
import com.galsatec.hub.api.LoggingInterceptor;
import com.galsatec.hub.data.converter.GsonConverterFactory;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

@Module
public class NetworkModule {

    @Provides
    @Singleton
    OkHttpClient provideHttpClient(AppPreferences appPreferences,
                                   @ContextLife("Application") Context context) {
        // The three callbacks send the URL, the request body and the response body to
        // LogUtil.info, each under its own tag.
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(new LoggingInterceptor.Logger() {
            @Override
            public void logStart(String url) {
                LogUtil.info("[HTTP][URL]", url);
            }

            @Override
            public void logRequestBody(String body) {
                LogUtil.info("[HTTP][REQUEST]", body);
            }

            @Override
            public void logResponseBody(String body) {
                LogUtil.info("[HTTP][RESPONSE]", body);
            }
        });
        loggingInterceptor.addLog("ws/mobile/v1/logs");
        // Application interceptors run in the order they are added, so anything HeaderInterceptor
        // changes on the request is already in place when LoggingInterceptor sees it. Stetho is a
        // network interceptor, so it sees each request as it goes out on the wire. Retry on
        // connection failure is off, so a dropped connection reaches the caller as an error
        // instead of being repeated.
        return new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(context, appPreferences))
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    @Provides
    @Singleton
    protected ApiService provideApiService(OkHttpClient okHttpClient, final AppPreferences appPreferences) {
        // The host is read once, when the singleton is built; the server host screen rebuilds the
        // component when it stores a new host.
        String host = appPreferences.getServerHost();
        // Retrofit needs a base URL that ends in "/". A host ending in "/api" becomes "/api/", so
        // relative endpoint paths resolve under api instead of replacing that last segment.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        // HttpUrl.parse returns null for a string it cannot parse, and the toString call below
        // then throws a NullPointerException before Retrofit is built.
        HttpUrl httpUrl = HttpUrl.parse(host);
        LogUtil.verbose("Api", "Server Host:" + httpUrl.toString());
        return new Retrofit.Builder()
                .baseUrl(httpUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

}
