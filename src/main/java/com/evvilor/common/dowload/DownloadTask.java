package com.evvilor.common.dowload;

import android.content.Context;

import com.evvilor.common.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Runs downloads with FileDownloader. Progress goes to the callback's progress listener; a finished
 * or paused download reaches onSuccess with a DownRes body (code 200, statusCode 200 or
 * DOWNLOAD_PAUSE), an error reaches onFailure with COMPLETED_FAIL.
 */
public class DownloadTask implements ITop.Downloader {
    private final String TAG = "DownloadTask";

    @Override
    public void init(Context context) {
        FileDownloader.setup(context);
    }

    @Override
    public void pauseAllDownload() {
        FileDownloader.getImpl().pauseAll();
    }

    @Override
    public void pauseDownload(int dowmloadId) {
        FileDownloader.getImpl().pause(dowmloadId);
    }

    @Override
    public void clearAllTask() {
        FileDownloader.getImpl().clearAllTaskData();
    }

    /**
     * Starts the download of request's url into its pathName and stores the download id in it.
     */
    @SuppressWarnings("unchecked")
    public DownloadRequest onCall(DownloadRequest request, AsyncTaskCallback callback) {
        int id = FileDownloader.getImpl().create(request.getUrl())
                .setPath(request.getPathName())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        IProgressCallback progressCallback = callback.getProgressCallback();
                        if (progressCallback != null) {
                            progressCallback.onProgress(request, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        callback.getCallback().onSuccess(request, callback.parseData(TopConstant.onResponseMsg(
                                TopConstant.RESP_CODE.COMPLETED_SUCCESS, TopConstant.RESP_CODE.DOWNLOAD_PAUSE)));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        callback.getCallback().onSuccess(request, callback.parseData(TopConstant.onResponseMsg(
                                TopConstant.RESP_CODE.COMPLETED_SUCCESS, TopConstant.RESP_CODE.COMPLETED_SUCCESS)));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        callback.getCallback().onFailure(request,
                                new TopException(TopConstant.RESP_CODE.COMPLETED_FAIL, e));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // The same url and path are already downloading; that task reports.
                        LogUtil.w(TAG, "already downloading:" + request.getUrl());
                    }
                })
                .start();
        request.setDownloadId(id);
        return request;
    }
}
