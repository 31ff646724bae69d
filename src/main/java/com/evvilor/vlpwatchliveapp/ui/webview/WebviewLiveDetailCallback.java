/*
 * Function1 adapter that hands a loaded LiveDetailsBean and the stored live id to WebviewActivity.
 * Index 0 calls showShareDialogFromJs and any other index calls shareLive; invoke returns the
 * handler's result.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean;

import kotlin.jvm.functions.Function1;

public final class WebviewLiveDetailCallback
implements Function1 {

    public final int index;
    public final WebviewActivity activity;
    /**
     * Captured once at construction and passed unchanged to whichever handler runs.
     */
    public final String liveId;

    public WebviewLiveDetailCallback(WebviewActivity webviewActivity, String liveId, int index) {
        this.index = index;
        this.activity = webviewActivity;
        this.liveId = liveId;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return WebviewActivity.showShareDialogFromJs(this.activity, this.liveId, (LiveDetailsBean)obj);
            default:
                return WebviewActivity.shareLive(this.activity, this.liveId, (LiveDetailsBean)obj);
        }
    }
}
