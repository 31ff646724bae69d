/*
 * Response envelope carrying an untyped Object payload, which callers must cast themselves.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class AnyRsp extends BaseResponse {
    private Object data;

    public final Object getData() {
        return this.data;
    }
}
