/*
 * Generic envelope with a string status code, a message, a timestamp and a typed data payload.
 * isSuccess parses code into StatusCodeType and compares it with SUCCESS rather than checking the
 * raw string. getCodeMsgRid returns the resource id attached to that parsed type.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.StatusCodeType;

import java.util.Date;

public class BaseResponse<T> {
    private String code;
    private String msg;
    public Date timestamp;
    public T data;


    public boolean isSuccess() {
        return StatusCodeType.parseStatusCode(code) == StatusCodeType.SUCCESS;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public StatusCodeType getCodeType() {
        return StatusCodeType.parseStatusCode(code);
    }

    public int getCodeMsgRid() {
        return getCodeType().getrId();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
