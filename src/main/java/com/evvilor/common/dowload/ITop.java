/*
 * Contract for GET and POST messages, downloads and a downloader with pause and clear controls;
 * TopImpl implements it with OkHttp, delivering results through AsyncTaskCallback.
 */
package com.evvilor.common.dowload;

import android.content.Context;

public interface ITop {

    ITop.Downloader createDownloader();

    interface Downloader {
        void init(Context context);

        void pauseAllDownload();

        void pauseDownload(int dowmloadId);

        void clearAllTask();
    }

    void asyncMessage(GetMessageRequest getMessageRequest, AsyncTaskCallback callback);

    void asyncMessage(PostMessageRequest postMessageRequest, AsyncTaskCallback callback);

    DownloadRequest asyncDownload(DownloadRequest request, AsyncTaskCallback callback);

}
