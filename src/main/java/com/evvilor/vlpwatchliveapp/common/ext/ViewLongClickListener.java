/*
 * Forwards long clicks on a View to ViewExtensionKt.handleLongClick; its result tells Android
 * whether the click was consumed.
 */
package com.evvilor.vlpwatchliveapp.common.ext;

import android.view.View;

public final class ViewLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return ViewExtensionKt.handleLongClick(view);
    }
}
