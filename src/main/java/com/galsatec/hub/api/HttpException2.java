package com.galsatec.hub.api;

/**
 * 描述Http返回错误，代码.
 */

public class HttpException2 extends Exception {

  /**
   * Holds the HTTP status code of the failed response; the message holds the response body.
   */
  private int code;

  /**
   * Instantiates a new Http exception.
   *
   * @param code the code
   * @param msg  the msg
   */
  public HttpException2(int code, String msg) {
    super(msg);
    this.code = code;
  }

  /**
   * Gets code.
   *
   * @return the code
   */
  public int getCode() {
    return code;
  }

}
