/*
 * Stand-in for AppUpdater's SimpleDownloadListener (com.github.jenly1314:AppUpdater; Maven Central
 * serves only 1.1.4, which lacks it): a download listener whose callbacks do nothing until
 * overridden. AppUpdater calls them on the main thread.
 */
package com.king.app.updater.listener;

import java.io.File;

public class SimpleDownloadListener {
    public void onStart(String url) {
    }

    /** Bytes received so far and the file's size; called only when the size is known. */
    public void onProgress(int progress, int total) {
    }

    public void onSuccess(File file) {
    }

    public void onError(Throwable cause) {
    }

    public void onCancel() {
    }
}
