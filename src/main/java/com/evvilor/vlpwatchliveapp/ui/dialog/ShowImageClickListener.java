/*
 * Forwards a click to one of ShowImageDialogFragment's static handlers, picked by the index given
 * at construction: 0 saves, and any other value dismisses.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.view.View;

public final class
ShowImageClickListener implements View.OnClickListener {
    public final int index;
    /**
     * Passed as the first argument to whichever handler runs.
     */
    public final ShowImageDialogFragment fragment;

    public ShowImageClickListener(ShowImageDialogFragment showImageDialogFragment, int index) {
        this.index = index;
        this.fragment = showImageDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ShowImageDialogFragment.onSaveClick(this.fragment, view);
                return;
            default:
                ShowImageDialogFragment.onDismissClick(this.fragment, view);
                return;
        }
    }
}
