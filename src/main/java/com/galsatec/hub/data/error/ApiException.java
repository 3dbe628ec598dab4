/*
 * Unchecked error for a response whose body reports failure; it keeps the server's code as a
 * string and maps it to a StatusCodeType when asked.
 */
package com.galsatec.hub.data.error;

import com.galsatec.hub.model.StatusCodeType;

/**
 * 当response 不成功时,
 * 我们将检查所有的返回数据, 解释成为 ApiException 抛出.
 */
public class ApiException extends RuntimeException {
    String code;

    public StatusCodeType getStatusCode() {
        return StatusCodeType.parseStatusCode(code);
    }

    public ApiException(String message, String code) {
        super(message);
        this.code = code;
    }
}
