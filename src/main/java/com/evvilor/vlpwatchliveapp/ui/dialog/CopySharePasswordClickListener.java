/*
 * Routes a click to a static handler on CopySharePasswordDialog, chosen by the index set at
 * construction: 0 calls the close handler.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.view.View;

public final class
CopySharePasswordClickListener implements View.OnClickListener {
    public final int index;
    public final CopySharePasswordDialog dialog;

    public CopySharePasswordClickListener(CopySharePasswordDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                CopySharePasswordDialog.onCloseClick(this.dialog, view);
                return;
            // Any nonzero index calls the copy handler, so copy is the fallback.
            default:
                CopySharePasswordDialog.onCopyClick(this.dialog, view);
                return;
        }
    }
}
