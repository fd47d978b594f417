/*
 * Streams a file into an OkHttp request body in 2048-byte chunks. After each chunk it posts the
 * upload percentage for the given list position to the listener on the main thread, and at the end
 * it posts onError or onFinish.
 */
package com.selmelia.app.rest;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports its progress, in percent, for the list row at position.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final File mFile;
    private final int position;
    private final UploadCallbacks mListener;

    public interface UploadCallbacks {
        void onProgressUpdate(int pos, int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, Uri uri, int position, UploadCallbacks listener) {
        this.mFile = file;
        this.position = position;
        this.mListener = listener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(RestService.getMimeType(mFile));
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = mFile.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        Handler handler = new Handler(Looper.getMainLooper());
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // The product is a long, so 100 * uploaded cannot overflow an int. For a 5000-byte
                // file the chunks give 40, 81 and then 100. A zero total reports 100 instead of
                // dividing by zero.
                final int percentage = total == 0 ? 100 : (int) (100 * uploaded / total);
                // writeTo runs on the thread that executes the call, so each callback is posted to
                // the main looper, where views can be touched.
                handler.post(() -> mListener.onProgressUpdate(position, percentage));
            }
        } catch (IOException e) {
            // The error is reported and the exception rethrown, so the call still fails.
            handler.post(mListener::onError);
            throw e;
        }
        handler.post(mListener::onFinish);
    }
}
