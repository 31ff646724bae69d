/*
 * Forwards a click to a static WebviewActivity handler chosen by the constructor index: 0 goes
 * back and any other value reloads, with the clicked view passed along.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import android.view.View;

public final class WebviewClickListener
implements View.OnClickListener {

    public final int index;
    public final WebviewActivity activity;

    public WebviewClickListener(WebviewActivity webviewActivity, int index) {
        this.index = index;
        this.activity = webviewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                WebviewActivity.onBackClick(this.activity, view);
                return;
            default:
                WebviewActivity.onReloadClick(this.activity, view);
                return;
        }
    }
}
