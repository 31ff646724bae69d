/*
 * Describes one download by source url and target pathName; downloadId stays 0 until
 * setDownloadId, and url and pathName are set only by the two-argument constructor.
 */
package com.evvilor.common.dowload;

public class DownloadRequest extends BaseRequest {
    private int downloadId;
    private String url;
    private String pathName;

    public DownloadRequest() {
    }

    public int getDownloadId() {
        return downloadId;
    }

    public String getPathName() {
        return pathName;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public DownloadRequest(String url, String pathName) {
        this.url = url;
        this.pathName = pathName;
    }
}
