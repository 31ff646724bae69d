package com.evvilor.vlpwatchliveapp.common;

import com.evvilor.vlpwatchliveapp.network.rsp.AppVisionRsp;

import kotlin.jvm.functions.Function1;

/**
 * Binds updateFlag and callback at construction. invoke casts its argument to
 * AppVisionRsp.AppData, so any other type throws ClassCastException.
 */
public final class VlbUpdateInvoker implements Function1 {
    public final boolean updateFlag;
    public final Function1 callback;

    public VlbUpdateInvoker(boolean updateFlag, Function1 callback) {
        this.updateFlag = updateFlag;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object appVersionInfo) {
        return VLBUpdateUtil.handleAppData((AppVisionRsp.AppData) appVersionInfo, updateFlag, callback);
    }
}
