/*
 * POST request: TopImpl appends path to baseUrl, sends headerParams as headers and encodes params
 * according to requestType, whose Default gives a form body.
 */
package com.evvilor.common.dowload;

import java.util.HashMap;
import java.util.Map;

public class PostMessageRequest extends BaseRequest {
    protected RequestType requestType = RequestType.Default;

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Both maps are returned as they are, so additions made before sending still reach TopImpl; a
     * repeated key replaces its earlier value.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, String> headerParams = new HashMap<>();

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

    private String path;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public enum RequestType {
        Default, AUTH_BASIC, JSON, FILE, UNICODE
    }
}
