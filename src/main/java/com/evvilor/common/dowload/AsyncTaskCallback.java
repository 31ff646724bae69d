/*
 * Pairs a response class with a completion callback and an optional progress callback for one
 * request. TopImpl turns the response body into that class with parseData and delivers it through
 * getCallback; parse instead copies an existing BaseResult into a new instance of the type
 * argument.
 */
package com.evvilor.common.dowload;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import lombok.SneakyThrows;

public class AsyncTaskCallback<T extends BaseResult> {
    private Class<T> data;

    private ICompletedCallback callback;
    private IProgressCallback progressCallback;

    public AsyncTaskCallback(Class<T> tResponse, ICompletedCallback<GetMessageRequest, T> callback) {
        this.callback = callback;
        data = tResponse;
    }

    /**
     * Builds an instance through the public no-arg constructor and returns null when that fails,
     * so callers must check.
     */
    public static <T extends BaseResult> T createResult(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AsyncTaskCallback(Class<T> tResponse, ICompletedCallback<GetMessageRequest, T> callback, int flag) {
        this.callback = callback;
        this.progressCallback = progressCallback;
        this.data = tResponse;
    }

    /**
     * Constructor for downloads: the completion callback takes a DownloadRequest and progress is
     * reported through progressCallback.
     */
    public AsyncTaskCallback(Class<T> tResponse, ICompletedCallback<DownloadRequest, T> callback, IProgressCallback progressCallback) {
        this.callback = callback;
        this.progressCallback = progressCallback;
        this.data = tResponse;
    }

    public ICompletedCallback getCallback() {
        return callback;
    }

    public IProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public Class<T> getData() {
        return data;
    }

    @SneakyThrows
    public T parse(BaseResult result) {
        try {
            // The type argument comes from the generic superclass, so it resolves only for a
            // subclass that fixes T, such as an anonymous new AsyncTaskCallback<DownRes>(...) {};
            // on a plain instance the cast fails and, like any error here, is rethrown as an
            // IOException.
            final ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            if (parameterizedType != null) {
                T t = createResult((Class<T>) parameterizedType.getActualTypeArguments()[0]);
                if (t != null) {
                    t.setCode(result.getCode());
                    t.setStatusCode(result.getStatusCode());
                    Object data = result.getData();
                    t.setData(data);
                    return t;
                }
            }
        } catch (Exception e) {
            final IOException error = new IOException(e.getMessage(), e);
            e.printStackTrace();
            throw error;
        }
        return null;
    }

    public T parseData(final String json) {
        Gson gson = new Gson();
        // Gson fills a new instance of the class given to the constructor; an empty string yields
        // null and malformed JSON throws.
        return gson.fromJson(json, this.data);
    }
}
