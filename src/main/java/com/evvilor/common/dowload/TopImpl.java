/*
 * Sends HTTP messages through one shared OkHttp client and starts downloads through a
 * DownloadTask. Both asyncMessage overloads resolve baseUrl plus path with parseUrl, build a GET
 * with query parameters or a POST whose body postBody chooses, and hand it to enqueue, which adds
 * the headers and runs the call asynchronously. Every outcome, success or failure, is posted to
 * the main thread through mainHandler.
 */
package com.evvilor.common.dowload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvilor.common.LogUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TopImpl implements ITop {
    private final String TAG = "TopImpl";
    /**
     * Replaced on each createDownloader call, so asyncDownload uses the latest task.
     */
    private DownloadTask downloadTask;
    private Context mContext;
    /**
     * One client for all calls, so they share its connection pool and dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TopImpl(Context context) {
        mContext=context;
    }

    @Override
    public Downloader createDownloader() {
        downloadTask = new DownloadTask();
        downloadTask.init(mContext);
        return downloadTask;
    }

    @Override
    public void asyncMessage(GetMessageRequest getMessageRequest, AsyncTaskCallback callback) {
        HttpUrl url = parseUrl(getMessageRequest.getBaseUrl(), getMessageRequest.getPath());
        // An unresolvable url fails with COMPLETED_NO_API_FAIL before any network call; the
        // message joins the raw baseUrl and path, with null shown as "null".
        if (url == null) {
            fail(getMessageRequest, callback, new TopException(TopConstant.RESP_CODE.COMPLETED_NO_API_FAIL,
                    "no api:" + getMessageRequest.getBaseUrl() + getMessageRequest.getPath()));
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, Object> param : getMessageRequest.getParams().entrySet()) {
            // String.valueOf turns a null value into the text "null" rather than dropping the
            // parameter.
            urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        enqueue(getMessageRequest, builder, getMessageRequest.getHeaderParams(), callback);
    }


    @Override
    public void asyncMessage(PostMessageRequest postMessageRequest, AsyncTaskCallback callback) {
        HttpUrl url = parseUrl(postMessageRequest.getBaseUrl(), postMessageRequest.getPath());
        if (url == null) {
            fail(postMessageRequest, callback, new TopException(TopConstant.RESP_CODE.COMPLETED_NO_API_FAIL,
                    "no api:" + postMessageRequest.getBaseUrl() + postMessageRequest.getPath()));
            return;
        }
        Request.Builder builder = new Request.Builder().url(url).post(postBody(postMessageRequest));
        enqueue(postMessageRequest, builder, postMessageRequest.getHeaderParams(), callback);
    }

    /**
     * JSON sends the params as one JSON object; FILE sends them as multipart, File values as file
     * parts. Default, AUTH_BASIC and UNICODE send them form-encoded in UTF-8 (AUTH_BASIC's
     * credentials travel in the headers the caller adds).
     */
    private RequestBody postBody(PostMessageRequest request) {
        Map<String, Object> params = request.getParams();
        switch (request.getRequestType()) {
            case JSON:
                return RequestBody.create(new Gson().toJson(params), MediaType.get("application/json; charset=utf-8"));
            case FILE:
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    if (param.getValue() instanceof File) {
                        File file = (File) param.getValue();
                        // The file name becomes the part's filename; the file itself is read when
                        // OkHttp writes the body.
                        multipart.addFormDataPart(param.getKey(), file.getName(),
                                RequestBody.create(file, MediaType.get("application/octet-stream")));
                    } else {
                        multipart.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
                return multipart.build();
            default:
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
                return form.build();
        }
    }

    /**
     * baseUrl + path, or null when that is no http(s) url.
     */
    private static HttpUrl parseUrl(String baseUrl, String path) {
        if (baseUrl == null) {
            return null;
        }
        // Plain concatenation with no separator, so a slash must end baseUrl or start path;
        // HttpUrl.parse returns null for a malformed or non-http(s) result.
        return HttpUrl.parse(path == null ? baseUrl : baseUrl + path);
    }

    /**
     * Sends the request and hands the body, parsed by callback.parseData, to the completed
     * callback on the main thread. A refused request fails with its HTTP status, an empty or
     * unparsable body with COMPLETED_NULL_FAIL, a failed connection with COMPLETED_FAIL.
     */
    @SuppressWarnings("unchecked")
    private void enqueue(BaseRequest request, Request.Builder builder, Map<String, String> headers,
                         AsyncTaskCallback callback) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any earlier value of the same name, so each map key sends one
            // header.
            builder.header(header.getKey(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, callback, new TopException(TopConstant.RESP_CODE.COMPLETED_FAIL, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early
                // returns.
                try (Response res = response) {
                    if (!res.isSuccessful()) {
                        fail(request, callback, new TopException(res.code(), res.message()));
                        return;
                    }
                    BaseResult result = null;
                    try {
                        // string reads the whole body into memory; a parse error is logged and
                        // leaves result null.
                        result = callback.parseData(res.body().string());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "parse fail:" + e);
                    }
                    if (result == null) {
                        fail(request, callback, new TopException(TopConstant.RESP_CODE.COMPLETED_NULL_FAIL,
                                "empty result"));
                        return;
                    }
                    // A final copy is needed because result is reassigned and the lambda may
                    // capture only effectively final variables.
                    BaseResult data = result;
                    mainHandler.post(() -> callback.getCallback().onSuccess(request, data));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void fail(BaseRequest request, AsyncTaskCallback callback, TopException e) {
        // Always posted, so onFailure reaches the main thread whichever thread found the error,
        // including the caller's own for a bad url.
        mainHandler.post(() -> callback.getCallback().onFailure(request, e));
    }


    @Override
    public DownloadRequest asyncDownload(DownloadRequest request, AsyncTaskCallback callback) {
        // downloadTask is null until createDownloader runs, so that call must come first.
        return downloadTask.onCall(request, callback);
    }
}
