/*
 * Stand-in for a file-download library that no registry serves, under the names its callers in
 * com.valletec.chandaSchool.widget use: a small working replacement that downloads over
 * HttpURLConnection (see g and r.a).
 */
package e.c.r;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: the listeners are set first, then a(e.c.c) starts it on a thread of its own,
 * writing the URL's body to the folder (made if missing) under the file name.
 */
public class a {
    private final String url;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private e.c.f startListener;
    private e.c.e_2 progressListener;

    a(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public a a(e.c.f listener) {
        startListener = listener;
        return this;
    }

    public a a(e.c.d listener) {
        return this;
    }

    public a a(e.c.b_2 listener) {
        return this;
    }

    public a a(e.c.e_2 listener) {
        progressListener = listener;
        return this;
    }

    public void a(e.c.c listener) {
        if (startListener != null) {
            main.post(startListener::a);
        }
        new Thread(() -> {
            try {
                download();
                main.post(listener::a);
            } catch (IOException failure) {
                main.post(() -> listener.a(new e.c.a(failure.toString())));
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        long total = connection.getContentLengthLong();
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                written += n;
                if (progressListener != null) {
                    e.c.j progress = new e.c.j(written, total);
                    main.post(() -> progressListener.a(progress));
                }
            }
        }
    }
}
