/*
 * Response envelope whose data is a LiveDetailsBean, with a setter so a response can also be built
 * in code.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class LiveDetailsResponce extends BaseResponse {
    private LiveDetailsBean data;

    public final LiveDetailsBean getData() {
        return this.data;
    }

    public final void setData(LiveDetailsBean data) {
        this.data = data;
    }
}
