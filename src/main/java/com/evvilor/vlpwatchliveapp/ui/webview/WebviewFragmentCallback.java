package com.evvilor.vlpwatchliveapp.ui.webview;

import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean;

import kotlin.jvm.functions.Function1;

/**
 * Index 0 handles the share result and any other index the JS share result. Both cast the result
 * to LiveDetailsBean.
 */
public final class WebviewFragmentCallback
implements Function1 {

    public final int index;
    public final WebviewFragment fragment;
    public final String name;

    public WebviewFragmentCallback(WebviewFragment webviewFragment, String string, int i) {
        this.index = i;
        this.fragment = webviewFragment;
        this.name = string;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return WebviewFragment.onShareResult(this.fragment, this.name, (LiveDetailsBean)obj);
            default:
                return WebviewFragment.onJsShareResult(this.fragment, this.name, (LiveDetailsBean)obj);
        }
    }
}
