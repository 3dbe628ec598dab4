// Stand-in for the Baidu OCR SDK's OCR entry point. There is no recognition service behind it, so
// no access token can be had: initAccessToken always answers through the error callback.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (listener != null) {
            listener.onError(new OCRError("OCR recognition is not available in this build"));
        }
    }
}
