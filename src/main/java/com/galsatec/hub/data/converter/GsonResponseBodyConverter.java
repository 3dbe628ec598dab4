/*
 * Decodes a response body into the type Gson resolved for it, and throws instead of returning when
 * the result is null or is an unsuccessful BaseResponse. convert delegates to parseBody, which
 * reads the body as characters through the adapter and closes it before returning or throwing.
 */
package com.galsatec.hub.data.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.galsatec.hub.data.error.ApiException;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 *
 * 从response 中获取json string 转换 成为对象 并解析检查错误处理
 *
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(responseBody.charStream());
        T result;
        try {
            result = adapter.read(jsonReader);
            // A JSON null literal reads as null and is reported as an IOException with no message.
            if (result == null) {
                throw new IOException();
            }
            // Only BaseResponse envelopes are checked; the ApiException carries the server's
            // message and code.
            if (result instanceof BaseResponse) {
                if (!((BaseResponse) result).isSuccess()) {
                    throw new ApiException(((BaseResponse) result).getMsg(),
                        ((BaseResponse) result).getCode());
                }
            }
        } finally {
            responseBody.close();
        }
        return result;
    }


}
