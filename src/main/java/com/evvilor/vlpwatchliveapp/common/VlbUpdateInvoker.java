package com.evvilor.vlpwatchliveapp.common;

import com.evvilor.vlpwatchliveapp.network.rsp.AppVisionRsp;

import j4.l_2;

/**
 * Binds updateFlag and callback at construction. invoke casts its argument to
 * AppVisionRsp.AppData, so any other type throws ClassCastException.
 */
public final class VlbUpdateInvoker implements l_2 {
    public final boolean updateFlag;
    public final l_2 callback;

    public VlbUpdateInvoker(boolean updateFlag, l_2 callback) {
        this.updateFlag = updateFlag;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object appVersionInfo) {
        return VLBUpdateUtil.handleAppData((AppVisionRsp.AppData) appVersionInfo, updateFlag, callback);
    }
}
