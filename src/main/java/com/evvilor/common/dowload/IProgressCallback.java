/*
 * Reports current and total lengths while a request runs.
 */
package com.evvilor.common.dowload;

public interface IProgressCallback<T extends BaseRequest> {
    void onProgress(T request, long currentLength, long totalLength);
}
