/*
 * Builds a text log of each OkHttp request and response and hands it to a pluggable Logger.
 * intercept sends the start line first, then the request headers and body, and then, after the
 * call returns, the status line, timing and body. Response bodies are buffered and read from a
 * copy, so the caller can still consume them. Request bodies are skipped when gzip-style encoded,
 * wrapped in ProgressRequestBody, or matched by a substring registered with addLog.
 */
package com.galsatec.hub.api;

import com.galsatec.comm.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public final class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Logger logger;
    /**
     * Holds URL fragments registered by addLog. A request whose URL contains any of them has its
     * body left out of the log.
     */
    private List<String> logs = new ArrayList<>();

    public void addLog(String url) {
        logs.add(url);
    }

    public interface Logger {
        /**
         * The no-op logger behind the no-argument constructor. With it, the log text is still
         * built but then discarded.
         */
        Logger NONE = new Logger() {
            @Override
            public void logStart(String message) {
            }

            @Override
            public void logRequestBody(String bodyStr) {
            }

            @Override
            public void logResponseBody(String message) {
            }
        };

        void logStart(String message);

        void logRequestBody(String bodyStr);

        void logResponseBody(String message);
    }

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public LoggingInterceptor() {
        this(Logger.NONE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Connection connection = chain.connection();
        // The connection is null when this runs as an application interceptor, so the start line
        // then shows HTTP_1_1 as a placeholder.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage =
                "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        logger.logStart(requestStartMessage);
        logRequest(request);
        // The timer spans only chain.proceed, so it measures the network call and the interceptors
        // after this one, not the logging.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        logResponse(response, tookMs);

        return response;
    }


    private void logResponse(Response response, long tookMs) throws IOException {
        StringBuffer accBuffer = new StringBuffer();
        ResponseBody responseBody = response.body();
        // An unknown length comes back as -1. Since the check below only skips 0, a body of
        // unknown length is still logged.
        long contentLength = responseBody.contentLength();

        //----------------------打印返回状态行-----------------------
        accBuffer.append("\n");
        accBuffer.append("<-- " + response.code()
                + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms" + ')');
        accBuffer.append("\n");

        Headers headers = response.headers();
        if (response == null) {
            accBuffer.append("<-- END HTTP");
            accBuffer.append("\n");
        } else if (isEncoded(response.headers())) {
            accBuffer.append("<-- END HTTP (encoded body omitted)");
            accBuffer.append("\n");
        } else {
            BufferedSource source = responseBody.source();
            // Asking for Long.MAX_VALUE bytes pulls the whole body into the source's buffer. The
            // buffered bytes remain there for the caller to read.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            try {
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
            } catch (UnsupportedCharsetException e) {
                String msg = accBuffer.append("<-- Couldn't decode the response body; charset is likely malformed.").append("\n")
                        .append("<-- END HTTP").append("\n").toString();
                logger.logResponseBody(msg);
                return;
            }
            if (contentLength != 0) {
                // The clone is read instead of the buffer, because reading the buffer would
                // consume the bytes the caller still needs.
                Buffer clone = buffer.clone();
                String resultStr = clone.readString(charset);
                accBuffer
                        .append("<-- Response Body: ")
                        .append(resultStr)
                        .append("\n");
                accBuffer
                        .append("<-- Response Body formatted: ")
                        .append(StringUtils.formatJson(resultStr))
                        .append("\n");
            }
            accBuffer.append("<-- END HTTP");
            accBuffer.append("\n");
        }
        logger.logResponseBody(accBuffer.toString());
    }

    private void logRequest(Request request) throws IOException {
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        StringBuffer accBuffer = new StringBuffer();

        //-----------------打印请求信息------------------------
        Headers headers = request.headers();
        accBuffer.append("\n");
        accBuffer.append("-->" + headersToString(headers));
        accBuffer.append("\n");

        //-----------------打印请求体------------------------
        if (!hasRequestBody) {
            accBuffer.append("--> END " + request.method());
            accBuffer.append("\n");
        } else if (isEncoded(request.headers())) {
            accBuffer.append("--> END " + request.method() + " (encoded body omitted)");
            accBuffer.append("\n");
        } else if (requestBody instanceof ProgressRequestBody) {
            // Writing it here would report the whole upload as done before it is sent.
            accBuffer.append("--> END " + request.method() + " (upload body omitted)");
            accBuffer.append("\n");
        } else if (isExcludedUrl(request.url().toString())) {
            accBuffer.append("--> SKip url: " + request.url());
            accBuffer.append("\n");
            accBuffer.append("--> END " + request.method());
            accBuffer.append("\n");
        } else {
            Buffer buffer = new Buffer();
            // This writes the body one extra time into a private buffer. The body must therefore
            // be writable more than once.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // The charset comes from the Content-Type when it names one, and UTF-8 otherwise.
                charset = contentType.charset(UTF8);
            }
            String bodyStr = buffer.readString(charset);
            accBuffer.append("-->" + "Request Body: ").append(StringUtils.formatJson(bodyStr)).append("\n");
            accBuffer.append("--> END " + request.method());
            accBuffer.append("\n");
        }
        logger.logRequestBody(accBuffer.toString());
    }

    private boolean isExcludedUrl(String url) {
        // Matching is by substring and stops at the first hit. For example, the fragment "/upload"
        // matches any URL that contains it.
        for (int i = 0; i < logs.size(); i++) {
            if (url.contains(logs.get(i))) {
                return true;
            }
        }
        return false;
    }


    //-----------------------------打印 HTTP HEADERS的工具方法----------------------------------//
    private String headersToString(Headers headers) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name + ": " + headers.value(i));
        }
        return "Headers[" + builder.toString() + "]";
    }

    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Returns false when the header is absent or is "identity" in any case. Any other value,
        // such as gzip, counts as encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
