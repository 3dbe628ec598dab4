/*
 * Turns an exception into a localized user message. setException stores it, getErrorCode
 * classifies it as network (-1), HTTP status, or other (0), and getErrorMessage picks a string
 * resource from that code. The extra text is substituted only into the generic other-error
 * message.
 */
package com.galsatec.hub.data.error;

import android.content.Context;

import com.galsatec.hub.R;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorMessageResolver {
    Context context;

    Exception exception;

    String extra = "";

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        // Codes with no case here, such as an HTTP 404, fall through and give null.
        switch (getErrorCode()) {
            case 0: //other error
                return getString(R.string.other_error, getExtra());
            case -1: //network error
                return getString(R.string.error_network);
            case 403:
                return getString(R.string.server_error_403);
            case 421:
                return getString(R.string.server_error_421);
            case 500:
            case 530:
                return getString(R.string.server_error_500);
        }
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isHttpException() {
        return exception instanceof HttpException;
    }

    public int getErrorCode() {
        // The IOException test comes first, so any exception of that type is reported as -1 before
        // the HTTP check is reached.
        if (isNetworkException()) {
            return -1;
        }
        if (isHttpException()) {
            return getHttpException().code();
        }
        return 0;
    }

    public HttpException getHttpException() {
        return isHttpException() ? (HttpException) exception : null;

    }

    public boolean isNetworkException() {
        return exception instanceof IOException;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Formats the resource with extra as its single argument.
     */
    public String getString(int resId, String extra) {
        return context.getString(resId, extra);
    }
}
