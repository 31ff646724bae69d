package com.evvilor.common.dowload;

/**
 * A failed request: code is one of TopConstant.RESP_CODE, or the HTTP status of a refused request.
 */
public class TopException extends Exception {
    private final int code;

    public TopException(int code, String message) {
        super(message);
        this.code = code;
    }

    public TopException(int code, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
