/*
 * Picks between two static handlers on AppUploadDialog using the index fixed when the listener is
 * built: index 0 runs the confirm handler.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.view.View;

public final class
AppUploadClickListener implements View.OnClickListener {
    public final int index;
    public final AppUploadDialog dialog;

    public AppUploadClickListener(AppUploadDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                AppUploadDialog.onConfirmClick(this.dialog, view);
                return;
            // Every index other than 0, negatives included, lands here, so cancel is the fallback.
            default:
                AppUploadDialog.onCancelClick(this.dialog, view);
                return;
        }
    }
}
