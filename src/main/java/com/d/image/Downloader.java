package com.d.image;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@code Downloader} which is used to download images.
 */
public interface Downloader {
  /**
   * Download the specified image {@code uri}.
   */
  Response load(Uri uri, int networkPolicy) throws IOException;

  /** Response from the stream of an image download. */
  public static class Response {
    final InputStream stream;
    final Bitmap bitmap;
    final boolean fromCache;
    final long contentLength;

    /**
     * @param stream
     *            Input stream to the binary contents of the response. Must not be {@code null}.
     * @param loadedFromCache
     *            {@code true} if the stream hits the cache, or {@code false}
     * @param contentLength
     *            The content length.
     */
    public Response(InputStream stream, boolean loadedFromCache, long contentLength) {
      // A null stream is rejected here, so getStream() never returns null for a Response built by
      // this constructor.
      if (stream == null) {
        throw new IllegalArgumentException("Stream may not be null.");
      }
      this.stream = stream;
      // This constructor always leaves bitmap null, so getBitmap() returns null for every Response
      // built here.
      this.bitmap = null;
      this.fromCache = loadedFromCache;
      this.contentLength = contentLength;
    }

    /**
     * Retrieve the input stream to binary content.
     */
    public InputStream getStream() {
      return stream;
    }

    /**
     * Retrieve the bitmap. Always {@code null} for responses created by the constructor.
     */
    @Deprecated
    public Bitmap getBitmap() {
      return bitmap;
    }

    /** {@code Content-Length} of the response body. */
    public long getContentLength() {
      return contentLength;
    }
  }

  /**
   * Thrown when there is an error loading an image.
   */
  class ResponseException extends IOException {
    final boolean isRetryAfter;
    final int responseCode;

    public ResponseException(String message, int networkPolicy, int responseCode) {
      super(message);
      // isRetryAfter depends only on whether networkPolicy carries the offline flag, not on
      // responseCode.
      this.isRetryAfter = NetworkPolicyFlags.hasOfflineFlag(networkPolicy);
      this.responseCode = responseCode;
    }
  }
}
