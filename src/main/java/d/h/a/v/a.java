package d.h.a.v;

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
public final class a extends RequestBody {
    public interface b_2 {
        void onProgressUpdate(int percentage);
    }

    private final File file;
    private final String type;
    private final b_2 callback;

    public a(File file, String type, b_2 callback) {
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
                int percentage = (int) (100 * sent / total);
                main.post(() -> callback.onProgressUpdate(percentage));
            }
        }
    }
}
