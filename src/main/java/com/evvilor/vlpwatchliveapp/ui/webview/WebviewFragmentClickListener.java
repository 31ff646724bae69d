/*
 * Sends a click to a static WebviewFragment handler picked by the index set at construction: 0
 * calls the back handler and any other value calls the refresh handler.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import android.view.View;

public final class WebviewFragmentClickListener
implements View.OnClickListener {

    public final int index;
    public final WebviewFragment fragment;

    public WebviewFragmentClickListener(WebviewFragment webviewFragment, int index) {
        this.index = index;
        this.fragment = webviewFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                WebviewFragment.onBackClick(this.fragment, view);
                return;
            default:
                WebviewFragment.onRefreshClick(this.fragment, view);
                return;
        }
    }
}
