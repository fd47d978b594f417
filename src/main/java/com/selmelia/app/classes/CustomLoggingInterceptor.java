/*
 * Wraps each HTTP call in debug logging. The request line, headers and any text body are logged
 * before the call proceeds; the status, elapsed time, headers and a bounded copy of a text
 * response body are logged after it. The level field alone decides whether any of this runs, and
 * setLevel may change it between calls.
 */
package com.selmelia.app.classes;

import com.selmelia.app.utils.AppLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp interceptor that logs each call through AppLog. With Level.NONE it passes requests on
 * untouched; with Level.BODY it logs method, URL, headers and bodies of request and response.
 */
public class CustomLoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Larger response bodies are logged only up to this many bytes.
     */
    private static final long MAX_LOGGED_BODY = 256 * 1024;

    public enum Level {
        NONE,
        BODY
    }

    /**
     * Volatile, so a level set on one thread is seen by the next intercept running on OkHttp's own
     * threads.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        // A null level becomes NONE, so it turns logging off rather than on.
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        AppLog.d(TAG, "--> " + request.method() + " " + request.url());
        AppLog.d(TAG, request.headers().toString());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            if (isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // The body is serialised into a separate buffer so that it can be read as a
                // string.
                requestBody.writeTo(buffer);
                AppLog.d(TAG, buffer.readString(charsetOf(requestBody.contentType())));
            } else {
                // Non-text bodies only log their declared length, which OkHttp reports as -1 when
                // it is unknown.
                AppLog.d(TAG, "(" + requestBody.contentLength() + "-byte " + requestBody.contentType() + " body omitted)");
            }
        }
        AppLog.d(TAG, "--> END " + request.method());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            AppLog.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Converts nanoseconds to whole milliseconds, truncating: 2,500,000 ns gives 2 ms.
        long tookMs = (System.nanoTime() - startNs) / 1000000L;

        // The response's own request URL may differ from the one sent if the call was redirected
        // further down the chain.
        AppLog.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        AppLog.d(TAG, response.headers().toString());
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            // peekBody copies the bytes, so the caller can still read the original body.
            ResponseBody copy = response.peekBody(MAX_LOGGED_BODY);
            AppLog.d(TAG, copy.string());
        }
        AppLog.d(TAG, "<-- END HTTP");
        return response;
    }

    private static boolean isText(MediaType contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.type();
        String subtype = contentType.subtype();
        return "text".equals(type) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    /**
     * The content type's charset parameter wins: for text/plain; charset=ISO-8859-1 it is
     * ISO-8859-1. With no content type, or no charset, UTF-8 is used.
     */
    private static Charset charsetOf(MediaType contentType) {
        Charset charset = contentType != null ? contentType.charset(UTF8) : null;
        return charset != null ? charset : UTF8;
    }
}
