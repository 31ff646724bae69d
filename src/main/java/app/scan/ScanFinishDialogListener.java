/*
 * Dialog buttons for the scan screen: cancel finishes the activity, while confirm only clears the
 * activity's dialogShowing flag and leaves it open.
 */
package app.scan;

import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment;
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity;

public final class ScanFinishDialogListener implements BaseDialogFragment.OnClickListener {
    public final ScanCodeActivity activity;

    public ScanFinishDialogListener(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onConfirm() {
        activity.dialogShowing = false;
    }
}
