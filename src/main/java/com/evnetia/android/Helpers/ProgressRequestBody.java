/*
 * Streams a file into an OkHttp request in 2048-byte chunks and reports progress, error and finish
 * through a handler bound to the main looper. The listener therefore runs on the UI thread, not on
 * the thread doing the write. contentLength gives the file's current length, and the media type is
 * always application/octet-stream.
 */
package com.evnetia.android.Helpers;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file's request body that reports its upload progress on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;
    private final File file;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // The percentage comes from cumulative bytes, so 4096 of 8192 bytes gives 50. An
                // empty file never enters the loop, so total is never a zero divisor here.
                final int percentage = (int) (100 * uploaded / total);
                // Each chunk captures its own final percentage, because the posted runnable runs
                // later on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(percentage);
                    }
                });
            }
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
            // The exception is rethrown after onError is queued, so OkHttp still fails the
            // request.
            throw e;
        } finally {
            in.close();
        }
        // This is reached only when the loop ends without an exception, so onFinish never follows
        // onError in one call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}
