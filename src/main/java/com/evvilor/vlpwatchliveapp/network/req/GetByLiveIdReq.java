/*
 * Holds one live ID as a request payload; liveId stays null until setLiveId runs.
 */
package com.evvilor.vlpwatchliveapp.network.req;

public final class GetByLiveIdReq {
    private String liveId;

    public final String getLiveId() {
        return this.liveId;
    }

    public final void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
