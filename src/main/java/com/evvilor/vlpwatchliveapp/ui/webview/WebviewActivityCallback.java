/*
 * Kotlin Function1 adapter for WebviewActivity callbacks. Which constructor is called sets index
 * to 0 or 1, so argument order decides the behaviour. Index 0 passes the received List to
 * showPosterDialog. Index 1 casts the value to a share setting and calls
 * WebviewShareDialog.onSettingLoaded. invoke returns the handler's result.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean;
import com.evvilor.vlpwatchliveapp.network.rsp.LiveShareSettingRsp;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class WebviewActivityCallback
implements Function1 {

    public final int index;
    public final WebviewActivity activity;
    public final LiveDetailsBean details;

    public WebviewActivityCallback(LiveDetailsBean liveDetailsBean, WebviewActivity webviewActivity) {
        this.index = 0;
        this.details = liveDetailsBean;
        this.activity = webviewActivity;
    }

    public WebviewActivityCallback(WebviewActivity webviewActivity, LiveDetailsBean liveDetailsBean) {
        this.index = 1;
        this.activity = webviewActivity;
        this.details = liveDetailsBean;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return WebviewActivity.showPosterDialog(this.details, this.activity, (List)obj);
            default:
                return WebviewShareDialog.onSettingLoaded(this.activity, this.details, (LiveShareSettingRsp.Setting)obj);
        }
    }
}
