/*
 * Stand-in for AppUpdater (com.github.jenly1314:AppUpdater; Maven Central serves only 1.1.4, which
 * lacks the listener the app uses), with the members AppUploadDialog calls. It downloads the file
 * for real, on a background thread, into the app's external files Download folder (the cache
 * folder when there is none), and tells the listener on the main thread. With installApk it then
 * offers the install intent through the app's FileProvider (<package>.fileprovider).
 */
package com.king.app.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.king.app.updater.listener.SimpleDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AppUpdater {
    private final Context context;
    private final String url;
    private final String filename;
    private final boolean installApk;
    private final SimpleDownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private AppUpdater(Builder builder) {
        context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        url = builder.url;
        filename = builder.filename;
        installApk = builder.installApk;
        listener = builder.listener != null ? builder.listener : new SimpleDownloadListener();
    }

    /** Starts the download on its own thread. */
    public void start() {
        // Downloads on a daemon thread and shows no notification, unlike AppUpdater, which runs
        // the download in its own service with a progress notification.
        Thread thread = new Thread(this::download, "AppUpdater");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * No stop or cancel path exists here, so the listener's onCancel is never called, whereas
     * AppUpdater calls it when a download is stopped.
     */
    private void download() {
        main.post(() -> listener.onStart(url));
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getCacheDir();
        String name = filename != null ? filename : url.substring(url.lastIndexOf('/') + 1);
        File file = new File(dir, name);
        File part = new File(dir, name + ".part");
        HttpURLConnection connection = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            int status = connection.getResponseCode();
            if (status / 100 != 2) throw new IOException("HTTP " + status + " for " + url);
            int total = connection.getContentLength();
            int received = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    if (total > 0) {
                        final int progress = received;
                        main.post(() -> listener.onProgress(progress, total));
                    }
                }
            }
            if (total > 0 && received != total) throw new IOException("download ended at " + received + " of " + total);
            if (file.exists() && !file.delete()) throw new IOException("cannot replace " + file);
            if (!part.renameTo(file)) throw new IOException("cannot move " + part + " to " + file);
            main.post(() -> {
                listener.onSuccess(file);
                if (installApk) install(file);
            });
        } catch (IOException | RuntimeException e) {
            part.delete();
            main.post(() -> listener.onError(e));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Context context;
        private String url;
        private String filename;
        private boolean installApk = true;
        private SimpleDownloadListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Name of the downloaded file; the last part of the URL when not set. */
        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        /** Whether to offer installing the file once downloaded (default true). */
        public Builder setInstallApk(boolean installApk) {
            this.installApk = installApk;
            return this;
        }

        public Builder setDownloadListener(SimpleDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public AppUpdater build() {
            if (url == null || url.isEmpty()) throw new IllegalArgumentException("url cannot be empty");
            return new AppUpdater(this);
        }
    }
}
