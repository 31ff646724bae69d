/*
 * Clears the scan activity's dialogShowing flag whenever the dialog it is attached to is
 * dismissed, whichever way that dialog closes.
 */
package app.scan;

import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment;
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity;

public final class ScanFlagDismissListener implements BaseDialogFragment.OnDismissListener {
    public final ScanCodeActivity activity;

    public ScanFlagDismissListener(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.dialogShowing = false;
    }
}
