/*
 * OkHttp calls writeTo while sending the request. It copies the file in 8 KB chunks and, after
 * each chunk, posts the running percentage to the main looper, so the callback may update views.
 */
package com.quasania.talkativeface.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that streams a file and reports the sent percentage to its callback, on the main
 * thread.
 */
public final class ProgressRequestBody extends RequestBody {
    public interface ProgressCallback {
        void onProgressUpdate(int percentage);
    }

    private final File file;
    private final String type;
    private final ProgressCallback callback;

    public ProgressRequestBody(File file, String type, ProgressCallback callback) {
        this.file = file;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(type + "/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Handler main = new Handler(Looper.getMainLooper());
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(file)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, read);
                sent += read;
                // Computed in long before the cast: 8192 of 20000 bytes gives 40. For an empty
                // file the first read returns -1, so the loop never divides by zero.
                int percentage = (int) (100 * sent / total);
                main.post(() -> callback.onProgressUpdate(percentage));
            }
        }
    }
}
