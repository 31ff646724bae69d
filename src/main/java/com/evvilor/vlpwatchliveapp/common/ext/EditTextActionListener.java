/*
 * Routes editor actions from a TextView to EditTextExtensionKt.handleEditorAction and returns its
 * result, which Android treats as whether the action was consumed.
 */
package com.evvilor.vlpwatchliveapp.common.ext;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditTextActionListener implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return EditTextExtensionKt.handleEditorAction(view, actionId, event);
    }
}
