/*
 * Base envelope that the other rsp classes extend; it carries a numeric code, two message fields,
 * a total, a trace string and an errorCode, and isError classifies the code. Subclasses add a
 * typed data field alongside these.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public class BaseResponse {
    private int code;
    private String msg;
    private String message;
    private int total;
    private String trace;
    /**
     * Starts at 0 rather than null, and isError never reads it, so only code decides success.
     */
    private Integer errorCode = 0;

    public final int getCode() {
        return this.code;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final int getTotal() {
        return this.total;
    }

    public final String getTrace() {
        return this.trace;
    }

    // Codes 0, 200 and 100001 count as success.
    public final boolean isError() {
        // Example: 100001 fails both 100001 > code and code >= 100002, so it is not an error,
        // while 500 satisfies 100001 > 500 and is one.
        int code = this.code;
        return code != 0 && code != 200 && (100001 > code || code >= 100002);
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public String toString() {
        // total and trace are left out of this text.
        return "BaseResponse(code=" + this.code + ", msg=" + this.msg + ", message=" + this.message + ", errorCode=" + this.errorCode + ")";
    }
}
