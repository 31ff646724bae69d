package com.evvilor.vlpwatchliveapp.ui.webview;

import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean;

import kotlin.jvm.functions.Function1;

/**
 * Index 0 opens the share dialog and any other index shares the live directly. The result must be
 * a LiveDetailsBean.
 */
public final class WebviewLiveDetailCallback
implements Function1 {

    public final int index;
    public final WebviewActivity activity;
    public final String name;

    public WebviewLiveDetailCallback(WebviewActivity webviewActivity, String string, int i) {
        this.index = i;
        this.activity = webviewActivity;
        this.name = string;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return WebviewActivity.showShareDialogFromJs(this.activity, this.name, (LiveDetailsBean)obj);
            default:
                return WebviewActivity.shareLive(this.activity, this.name, (LiveDetailsBean)obj);
        }
    }
}
