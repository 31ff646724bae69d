package com.evvilor.common.dowload;

import android.content.Context;

public class TopImpl implements ITop {
    private final String TAG = "TopImpl";
    private DownloadTask downloadTask;
    private Context mContext;

    public TopImpl(Context context) {
        mContext=context;
    }

    /**
     * Each call replaces the previous task, so later downloads go to the newest one.
     */
    @Override
    public Downloader createDownloader() {
        downloadTask = new DownloadTask();
        downloadTask.init(mContext);
        return downloadTask;
    }

    @Override
    public void asyncMessage(GetMessageRequest getMessageRequest, AsyncTaskCallback callback) {
    }


    @Override
    public void asyncMessage(PostMessageRequest postMessageRequest, AsyncTaskCallback callback) {
    }


    /**
     * createDownloader must run first, otherwise there is no task and this throws.
     */
    @Override
    public DownloadRequest asyncDownload(DownloadRequest request, AsyncTaskCallback callback) {
        return downloadTask.onCall(request, callback);
    }
}
