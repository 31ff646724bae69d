package com.evvilor.vlpwatchliveapp.common;

import com.evvilor.vlpwatchliveapp.network.rsp.AppVisionRsp;

import kotlin.jvm.functions.Function1;

/**
 * Binds isManual and callback at construction. invoke casts its argument to
 * AppVisionRsp.AppData, so any other type throws ClassCastException.
 */
public final class VlbUpdateInvoker implements Function1 {
    public final boolean isManual;
    public final Function1 callback;

    public VlbUpdateInvoker(boolean isManual, Function1 callback) {
        this.isManual = isManual;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object appVersionInfo) {
        return VLBUpdateUtil.handleAppData((AppVisionRsp.AppData) appVersionInfo, isManual, callback);
    }
}
