/*
 * Dispatches a click on a share entry to the matching static handler on ShareBottomDialog, using
 * an index fixed when the listener is built. Both the dialog and the clicked view are passed
 * through to the handler.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.view.View;

/**
 * Index 0 is the poster, 1 WeChat, 2 copy link, 3 share password. Any other index acts as
 * cancel.
 */
public final class
ShareBottomClickListener implements View.OnClickListener {
    /**
     * Final and chosen once per instance, so each button needs its own listener object.
     */
    public final int index;
    public final ShareBottomDialog dialog;

    public ShareBottomClickListener(ShareBottomDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ShareBottomDialog.onPosterClick(this.dialog, view);
                return;
            case 1:
                ShareBottomDialog.onWeChatClick(this.dialog, view);
                return;
            case 2:
                ShareBottomDialog.onCopyLinkClick(this.dialog, view);
                return;
            case 3:
                ShareBottomDialog.onSharePasswordClick(this.dialog, view);
                return;
            default:
                ShareBottomDialog.onCancelClick(this.dialog, view);
                return;
        }
    }
}
