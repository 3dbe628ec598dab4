package com.galsatec.hub.api;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galsatec.hub.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 封装OKHttp Client.
 */

public class HttpClient {

  private static final MediaType              MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
  private static final MediaType              JSON     = MediaType.parse("application/json; charset=utf-8");
  /**
   * One shared client for all instances, so every request made through this class goes through the
   * same interceptors and 30-second timeouts.
   */
  private static final OkHttpClient           client;                                                                //Client 可以共用，不用每次申请

  private              MediaType              imageType;
  private              String                 baseUrl;
  private              String                 query    = "";                                                         //附加查询字符串

  static {
    client = new OkHttpClient.Builder()
        .addInterceptor(new LoggingInterceptor())
        .addNetworkInterceptor(new StethoInterceptor())
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build();
  }

  /**
   * Instantiates a new Http client.
   *
   * @param baseUrl the base url
   */
  public HttpClient(String baseUrl) {
    this.imageType = MediaType.parse("image/jpg");
    this.baseUrl = baseUrl;
  }

  /**
   * Append path http client.
   *
   * @param url the url
   * @return the http client
   */
  public HttpClient appendPath(String url) {
    // A null base becomes empty, so appendPath("a") on a null base yields "/a".
    if (baseUrl == null) {
      baseUrl = "";
    }
    if (baseUrl != null) {
      baseUrl = baseUrl.concat("/" + url);
    }
    return this;
  }

  /**
   * Add param http client.
   *
   * @param name  the name
   * @param value the value
   * @return the http client
   */
  public HttpClient addParam(String name, int value) {
    // The separator is added before the name is checked, so an empty name still leaves a trailing
    // "&". This overload joins with "&", as the String overload does.
    if (this.query.length() > 0) {
      this.query = this.query.concat("&");
    }
    if (name != null && name.length() > 0) {
      this.query = this.query.concat(name + "=" + value);
    }
    return this;
  }

  /**
   * Add param http client.
   *
   * @param name  the name
   * @param value the value
   * @return the http client
   */
  public HttpClient addParam(String name, String value) {
    // The "&" is added even when the pair is then skipped for an empty name or value, so the query
    // can end in "&".
    if (this.query.length() > 0) {
      this.query = this.query.concat("&");
    }
    if (name != null && name.length() > 0 && value != null && value.length() > 0) {
      this.query = this.query.concat(name + "=" + Uri.encode(value));
    }
    return this;
  }

  /**
   * Get 2 string.
   *
   * @param headers the headers 发送的Header头部信息
   * @return the string 返回Response 的描述
   * @throws IOException       the io exception
   * @throws HttpException2 the http exception 内容发生错误.
   */
  public String get2(Headers headers) throws IOException, HttpException2 {
    // The query is appended as built; string values are URL-encoded when added. Example: base "h/x"
    // with query "a=1" gives "h/x?a=1".
    String url = (this.query.length() > 0) ? this.baseUrl + "?" + this.query : this.baseUrl;
    headers = (headers == null) ? new Headers.Builder().build() : headers;

    String result = "";
    Request request = null;
    ResponseBody body = null;
    try {
      LogUtil.info2("OKClient", "GET " + url);
      LogUtil.info2("OKClient", "HEAD:[" + headers.toString() + "]");
      request = new Request.Builder().headers(headers).url(url).get().build();
      Response response = client.newCall(request).execute();
      LogUtil.info2("OKClient", "HTTP Code : " + response.code());
      body = response.body();
      // The body is read fully before the status check, so the error text passed to HttpException2
      // is the server's response body.
      if (body != null) {
        result = body.string();
      }
      // Only non-2xx responses throw HttpException2; transport failures surface as IOException
      // from execute().
      if (!response.isSuccessful()) {
        HttpException2 cause = new HttpException2(response.code(), result);
        LogUtil.info2("OKClient", "HTTP response :" + result, cause);
        throw cause;
      }

    } finally {
      // The finally block closes the body on both the success and the error path, which releases
      // the connection back to the shared client.
      if (body != null) {
        body.close();
      }
    }
    return result;
  }

  /**
   * Delete 2 string.
   *
   * @param headers the headers 发送的Header头部信息
   * @return the string 返回Response 的描述
   * @throws IOException       the io exception
   * @throws HttpException2 the http exception HTTP错误
   */
  public String delete2(Headers headers) throws IOException, HttpException2 {
    String url = (this.query.length() > 0) ? this.baseUrl + "?" + this.query : this.baseUrl;
    headers = (headers == null) ? new Headers.Builder().build() : headers;
    String result = "";
    Request request = null;
    ResponseBody body = null;
    try {
      LogUtil.info2("OKClient", "DELETE " + url);
      LogUtil.verbose("OKClient", "HEAD:[" + headers.toString() + "]");
      request = new Request.Builder().headers(headers).url(url).delete().build();
      Response response = client.newCall(request).execute();
      LogUtil.info2("OKClient", "HTTP Code : " + response.code());
      body = response.body();
      if (body != null) {
        result = body.string();
      }
      if (!response.isSuccessful()) {
        HttpException2 cause = new HttpException2(response.code(), result);
        LogUtil.info2("OKClient", "HTTP response :" + result, cause);
        throw cause;
      }
    } finally {
      if (body != null) {
        body.close();
      }
    }
    return result;
  }

  /**
   * Put 2 string.
   *
   * @param content the content 发送的内容
   * @param headers the headers 发送的Header头部信息
   * @return the string 返回Response 的描述
   * @throws IOException       the io exception
   * @throws HttpException2 the http exception Http 发生错误
   */
  public String put2(String content, Headers headers) throws IOException, HttpException2 {
    String url = (this.query.length() > 0) ? this.baseUrl + "?" + this.query : this.baseUrl;
    headers = (headers == null) ? new Headers.Builder().build() : headers;

    String result = "";
    Request request = null;
    ResponseBody body = null;
    try {
      LogUtil.info2("OKClient", "PUT " + url);
      LogUtil.verbose("OKClient", "HEAD:[" + headers.toString() + "]");
      LogUtil.info2("OKClient", "Http Request json[" + content + "]");

      // A null or empty content is sent as an empty JSON body rather than failing.
      RequestBody requestBody = RequestBody
          .create(JSON, TextUtils.isEmpty(content) ? "" : content);
      request = new Request.Builder()
          .headers(headers)                                                               //添加头部
          .url(url).put(requestBody)
          .build();
      Response response = client.newCall(request).execute();
      LogUtil.info2("OKClient", "HTTP Code : " + response.code());
      body = response.body();
      if (body != null) {
        result = body.string();
      }
      if (!response.isSuccessful()) {
        HttpException2 cause = new HttpException2(response.code(), result);
        LogUtil.info2("OKClient", "HTTP response :" + result, cause);
        throw cause;
      }
      if (!TextUtils.isEmpty(result)) {
        LogUtil.verbose("OKClient", "HTTP response :" + result);
      }
    } finally {
      if (body != null) {
        body.close();
      }
    }
    return result;
  }

  /**
   * Post 2 string.
   *
   * @param content the content 发送的内容
   * @param headers the headers 发送的Header头部信息
   * @return the string 返回Response 的描述
   * @throws HttpException2 the http exception
   * @throws IOException       the io exception 内容发生错误.
   */
  public String post2(String content, Headers headers) throws HttpException2, IOException {
    String url = (this.query.length() > 0) ? this.baseUrl + "?" + this.query : this.baseUrl;
    headers = (headers == null) ? new Headers.Builder().build() : headers;
    String result = "";
    Request request = null;
    ResponseBody body = null;
    try {
      LogUtil.info2("OKClient", "POST " + url);
      LogUtil.verbose("OKClient", "HEAD:[" + headers.toString() + "]");
      LogUtil.info2("OKClient", "Http Request json[" + content + "]");

      // Unlike put2, content is passed straight through with no empty check.
      RequestBody requestBody = RequestBody.create(JSON, content);
      request = new Request.Builder()
          .headers(headers)                           //添加头部
          .url(url).post(requestBody)
          .build();
      Response response = client.newCall(request).execute();
      int httpCode = response.code();
      LogUtil.info2("OKClient", "HTTP Code : " + httpCode);

      body = response.body();
      if (body != null) {
        result = body.string();
      }
      if (!response.isSuccessful()) {
        HttpException2 cause = new HttpException2(httpCode, result);
        LogUtil.info2("OKClient", "HTTP response :" + result, cause);
        throw cause;
      }
      if (!TextUtils.isEmpty(result)) {
        LogUtil.verbose("OKClient", "HTTP response :" + result);
      }
    } finally {
      if (body != null) {
        body.close();
      }
    }
    return result;
  }

  /**
   * 以Put 方式上传文件.
   *
   * @param body        the body  文件
   * @param headers     the headers 发送的Header头部信息
   * @param progressLis the progress lis 进度侦听器
   * @return the string Response 响应的内容
   * @throws IOException       the io exception 内容发生错误.
   * @throws HttpException2 the http exception 服务器应答信息
   */
  public String putFile(File body, Headers headers, ProgressRequestBody.ProgressListener progressLis) throws HttpException2, IOException {
    String result = "";
    Request request = null;
    ResponseBody responseBody = null;
    try {
      // putFile always sends image/jpg, whatever kind of file is given.
      MediaType mediaType = MediaType.parse("image/jpg");
      String url = (this.query.length() > 0) ? this.baseUrl + "?" + this.query : this.baseUrl;
      headers = (headers == null) ? new Headers.Builder().build() : headers;

      LogUtil.info2("OKClient", "PUT " + url);
      LogUtil.verbose("OKClient", "HEAD:[" + headers.toString() + "]");

      RequestBody requestBody = RequestBody.create(mediaType, body);
      ProgressRequestBody progressBody = null;
      // The progress wrapper is used only when a listener is given; otherwise the plain file body
      // is sent.
      if (progressLis != null) {
        progressBody = new ProgressRequestBody(requestBody, progressLis);
      }
      request = new Request.Builder()
          .headers(headers)
          .url(url).put((progressBody == null) ? requestBody : progressBody)
          .build();
      Response response = client.newCall(request).execute();
      LogUtil.info2("OKClient", "HTTP Code : " + response.code());
      responseBody = response.body();
      if (responseBody != null) {
        result = responseBody.string();
      }
      if (!response.isSuccessful()) {
        HttpException2 cause = new HttpException2(response.code(), result);
        LogUtil.info2("OKClient", "HTTP response :" + result, cause);
        throw cause;
      }
      if (!TextUtils.isEmpty(result)) {
        LogUtil.verbose("OKClient", "HTTP response :" + result);
      }
    } finally {
      if (responseBody != null) {
        responseBody.close();
      }
    }
    return result;
  }

  /**
   * 以Post 方式上传文件.
   *
   * @param body        the body  文件
   * @param headers     the headers 发送的Header头部信息
   * @param progressLis the progress lis 进度侦听器
   * @return the string Response 响应的内容
   * @throws IOException       the io exception 内容发生错误.
   * @throws HttpException2 the http exception 服务器应答信息
   */
  public String postFile(File body, Headers headers, ProgressRequestBody.ProgressListener progressLis) throws HttpException2, IOException {
    String result = "";
    Request request = null;
    ResponseBody responseBody = null;
    try {
      String url = (this.query.length() > 0) ? this.baseUrl + "?" + this.query : this.baseUrl;
      headers = (headers == null) ? new Headers.Builder().build() : headers;
      // The log says "PUT" although this request is a POST.
      LogUtil.info2("OKClient", "PUT " + url);
      LogUtil.verbose("OKClient", "HEAD:[" + headers.toString() + "]");

      // Uses the instance imageType set in the constructor, which is also image/jpg.
      RequestBody requestBody = RequestBody.create(imageType, body);
      ProgressRequestBody progressBody = null;
      if (progressLis != null) {
        progressBody = new ProgressRequestBody(requestBody, progressLis);
      }
      request = new Request.Builder().headers(headers).url(url).post((progressBody == null) ? requestBody : progressBody).build();
      Response response = client.newCall(request).execute();
      LogUtil.info2("OKClient", "HTTP Code : " + response.code());
      responseBody = response.body();
      if (responseBody != null) {
        result = responseBody.string();
      }
      if (!response.isSuccessful()) {
        HttpException2 cause = new HttpException2(response.code(), result);
        LogUtil.info2("OKClient", "HTTP response :" + result, cause);
        throw cause;
      }
      if (!TextUtils.isEmpty(result)) {
        LogUtil.verbose("OKClient", "HTTP response :" + result);
      }
    } finally {
      if (responseBody != null) {
        responseBody.close();
      }
    }
    return result;
  }

}
