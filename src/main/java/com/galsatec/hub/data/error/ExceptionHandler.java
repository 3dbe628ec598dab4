/*
 * Maps any throwable from a request chain to a StatusCodeType after printing and logging it. HTTP
 * failures go by status code, other I/O failures become NETWORK_UNAVAILABLE, API failures use the
 * code they carry, and anything else is UNKNOWN.
 */
package com.galsatec.hub.data.error;

import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.util.LogUtil;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 异常处理
 */
public class ExceptionHandler {
    public static StatusCodeType toStatusCode(Throwable throwable) {
        throwable.printStackTrace();
        LogUtil.error3("ExceptionHandle", "", throwable);
        if (throwable instanceof HttpException) {
            return toStatusCode((HttpException) throwable);
        } else if (throwable instanceof IOException) {
            return StatusCodeType.NETWORK_UNAVAILABLE;
        } else if (throwable instanceof ApiException) {
            return ((ApiException) throwable).getStatusCode();
        } else {
            return StatusCodeType.UNKNOWN;
        }
    }

    private static StatusCodeType toStatusCode(HttpException httpException) {
        switch (httpException.code()) {
            // Status 530 maps to NETWORK_503, not to a separate value; codes without a case, such
            // as 404, give UNKNOWN.
            case 530:
                return StatusCodeType.NETWORK_503;
            case 500:
                return StatusCodeType.NETWORK_500;
            case 421:
                return StatusCodeType.NETWORK_421;
            case 403:
                return StatusCodeType.NETWORK_403;
            default:
                return StatusCodeType.UNKNOWN;
        }
    }
}
