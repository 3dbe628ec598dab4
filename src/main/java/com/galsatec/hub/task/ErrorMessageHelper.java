/*
 * Turns a loader's exception into text for the user. An HttpException2 is mapped by status code
 * through httpMessage, and anything else goes to ErrorMessageResolver with the action's label.
 * When neither gives a message, other_error is formatted with that label. getErrorMessageByResId
 * is the same call under another name. getErrorMessageWithCode adds the status for both
 * HttpException2 and Retrofit's HttpException.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.galsatec.hub.R;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.data.error.ErrorMessageResolver;

import retrofit2.HttpException;

/**
 * The message shown when a loader's request fails: network trouble, a known HTTP error, or else
 * "<action>: the request failed", the action named by its string resource.
 */
public class ErrorMessageHelper {

    public static String getErrorMessage(Context context, Exception exception, int actionResId) {
        // The label is resolved first because the resolver and both fallbacks use it.
        String action = context.getString(actionResId);
        if (exception instanceof HttpException2) {
            String message = httpMessage(context, ((HttpException2) exception).getCode());
            return message != null ? message : context.getString(R.string.other_error, action);
        }
        ErrorMessageResolver resolver = new ErrorMessageResolver(context);
        resolver.setException(exception);
        resolver.setExtra(action);
        String message = resolver.getErrorMessage();
        return message != null ? message : context.getString(R.string.other_error, action);
    }

    public static String getErrorMessageByResId(Context context, Exception exception, int actionResId) {
        return getErrorMessage(context, exception, actionResId);
    }

    /**
     * As getErrorMessage, with the HTTP status appended for an HTTP error, e.g. "... (500)".
     */
    public static String getErrorMessageWithCode(Context context, Exception exception, int actionResId) {
        String message = getErrorMessage(context, exception, actionResId);
        int code = httpCode(exception);
        return code > 0 ? message + " (" + code + ")" : message;
    }

    private static int httpCode(Exception exception) {
        if (exception instanceof HttpException2) {
            return ((HttpException2) exception).getCode();
        }
        // Retrofit's HttpException is checked only here; getErrorMessage hands it to the resolver,
        // so its text comes from there while its code is still appended.
        if (exception instanceof HttpException) {
            return ((HttpException) exception).code();
        }
        // 0 stands for "no HTTP status", and getErrorMessageWithCode then appends nothing; a code
        // of 0 or below from either exception is treated the same.
        return 0;
    }

    private static String httpMessage(Context context, int code) {
        // e.g. 530 gives the text of server_error_500; 404 gives null, so the caller falls back to
        // other_error with the action.
        switch (code) {
            case 403:
                return context.getString(R.string.server_error_403);
            case 421:
                return context.getString(R.string.server_error_421);
            case 500:
            case 530:
                return context.getString(R.string.server_error_500);
            case 503:
                return context.getString(R.string.server_error_503);
            default:
                return null;
        }
    }
}
