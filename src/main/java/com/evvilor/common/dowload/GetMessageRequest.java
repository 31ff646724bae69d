package com.evvilor.common.dowload;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET to baseUrl + path. The params become the query string and the headers are sent as they
 * are; both maps are returned live. Like every request, baseUrl is assigned by a subclass.
 */
public class GetMessageRequest extends BaseRequest {
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, String> headerParams = new HashMap<>();
    private String path;

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void addParams(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void addHeader(String key, String value) {
        headerParams.put(key, value);
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
