/*
 * Response envelope with two integer codes and an untyped data payload, filled by Gson from JSON
 * or through the setters; parseData turns data back into JSON.
 */
package com.evvilor.common.dowload;

import com.google.gson.Gson;

public class BaseResult {
    private int code;
    private int statusCode;
    /**
     * Protected so subclasses such as DownRes can read and convert it.
     */
    protected Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String parseData() {
        Gson gson = new Gson();
        // Null data gives the JSON text "null".
        return gson.toJson(data);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "code=" + code +
                ", statusCode=" + statusCode +
                ", data=" + data +
                '}';
    }
}
