package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.view.View;

/**
 * Index 0 maps to the second option and index 1 to the first. Any index outside 0 to 3 acts as
 * cancel.
 */
public final class
ShareBottomClickListener implements View.OnClickListener {
    public final int index;
    public final ShareBottomDialog dialog;

    public ShareBottomClickListener(ShareBottomDialog dialog, int i) {
        this.index = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ShareBottomDialog.onSecondOptionClick(this.dialog, view);
                return;
            case 1:
                ShareBottomDialog.onFirstOptionClick(this.dialog, view);
                return;
            case 2:
                ShareBottomDialog.onThirdOptionClick(this.dialog, view);
                return;
            case 3:
                ShareBottomDialog.onFourthOptionClick(this.dialog, view);
                return;
            default:
                ShareBottomDialog.onCancelClick(this.dialog, view);
                return;
        }
    }
}
