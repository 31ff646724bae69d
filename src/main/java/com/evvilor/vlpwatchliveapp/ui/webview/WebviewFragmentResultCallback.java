/*
 * ActivityResultCallback that passes results to WebviewFragment's static handlers. Index 0 casts
 * the result to a permission Map; any other index casts it to an ActivityResult.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class WebviewFragmentResultCallback
implements ActivityResultCallback {

    public final int index;
    public final WebviewFragment fragment;

    public WebviewFragmentResultCallback(WebviewFragment webviewFragment, int index) {
        this.index = index;
        this.fragment = webviewFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.index) {
            case 0:
                WebviewFragment.onPermissionResult(this.fragment, (Map)obj);
                return;
            // Any nonzero index lands here, so an instance meant for a permission launcher must be
            // built with index 0.
            default:
                WebviewFragment.onStartForResult(this.fragment, (ActivityResult)obj);
        }
    }
}
