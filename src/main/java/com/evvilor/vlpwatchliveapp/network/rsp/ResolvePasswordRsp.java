/*
 * Wraps a single ResolveRoomData payload; it extends no response base class.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class ResolvePasswordRsp {
    private ResolveRoomData data;

    public final ResolveRoomData getData() {
        return this.data;
    }
}
