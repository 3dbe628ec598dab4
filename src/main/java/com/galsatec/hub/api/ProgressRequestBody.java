package com.galsatec.hub.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 与OKHttp兼容的RequestBody 的实现，增加onProgress事件，包装RequestBody把自己变为通知.
 */
public class ProgressRequestBody extends RequestBody {

  /**
   * 被包装的 RequestBody .
   */
  private final RequestBody       body;
  private final ProgressListener  listener;
  private       BufferedSink      bufferedSink;

  public interface ProgressListener {
    /**
     * total is the wrapped body's contentLength, and done is true only when exactly that many
     * bytes have been written.
     */
    public void onProgress(long downloaded, long total, boolean done);
  }

  public ProgressRequestBody(RequestBody body, ProgressListener listener) {
    this.body = body;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return body.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return body.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // A counting sink over the sink of this call, so a body written more than once counts each
    // time afresh, on its own sink.
    bufferedSink = Okio.buffer(countingSink(sink));
    body.writeTo(bufferedSink);
    // Flushing pushes the buffered tail through the counting sink, so the final progress callback
    // fires before writeTo returns.
    bufferedSink.flush();
  }

  /**
   * 包装 sink，统计写入的字节并通知进度.
   *
   * @param sink the sink
   * @return the counting sink
   */
  private Sink countingSink(Sink sink) {
    return new ForwardingSink(sink) {

      // 输出的总字节
      long bytesWritten = 0L;
      long totalBytes = 0L;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The length is looked up once. If contentLength is 0 it is looked up again on every
        // write, and if it is -1 done never becomes true.
        if (totalBytes == 0L) {
          totalBytes = contentLength();
        }
        bytesWritten += byteCount;
        listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
      }
    };
  }
}
