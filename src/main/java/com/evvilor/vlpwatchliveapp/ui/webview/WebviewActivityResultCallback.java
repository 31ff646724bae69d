/*
 * ActivityResultCallback that feeds WebviewActivity's static handlers. Index 0 treats the result
 * as a permission Map; any other index treats it as an ActivityResult from a launched activity.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class WebviewActivityResultCallback
implements ActivityResultCallback {

    public final int index;
    public final WebviewActivity activity;

    public WebviewActivityResultCallback(WebviewActivity webviewActivity, int index) {
        this.index = index;
        this.activity = webviewActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.index) {
            case 0:
                WebviewActivity.handlePermissionResult(this.activity, (Map)obj);
                return;
            // The cast must match the launcher this instance was registered with, or it throws
            // ClassCastException.
            default:
                WebviewActivity.onScanResult(this.activity, (ActivityResult)obj);
        }
    }
}
