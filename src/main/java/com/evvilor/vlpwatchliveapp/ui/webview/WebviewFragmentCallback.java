/*
 * Function1 adapter that hands a LiveDetailsBean to one of two static WebviewFragment handlers,
 * together with the live id captured at construction. Index 0 calls onShareResult and any other
 * index calls onJsShareResult. invoke returns whatever the handler returns.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean;

import kotlin.jvm.functions.Function1;

public final class WebviewFragmentCallback
implements Function1 {

    public final int index;
    public final WebviewFragment fragment;
    public final String liveId;

    public WebviewFragmentCallback(WebviewFragment webviewFragment, String liveId, int index) {
        this.index = index;
        this.fragment = webviewFragment;
        this.liveId = liveId;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return WebviewFragment.onShareResult(this.fragment, this.liveId, (LiveDetailsBean)obj);
            default:
                return WebviewFragment.onJsShareResult(this.fragment, this.liveId, (LiveDetailsBean)obj);
        }
    }
}
