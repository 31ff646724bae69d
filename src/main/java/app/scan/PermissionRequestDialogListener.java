/*
 * Handles the album-permission prompt. Cancel does nothing, while confirm requests the album
 * permission and passes the outcome to a PermissionResultCallback of kind 1, which opens the image
 * picker if nothing was denied.
 */
package app.scan;

import app.permission.PermissionProvider;
import app.permission.request.PermissionRequest;
import com.hjq.permissions.permission.base.IPermission;
import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment;
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity;

import java.util.ArrayList;

public final class PermissionRequestDialogListener implements BaseDialogFragment.OnClickListener {
    public final ScanCodeActivity activity;

    public PermissionRequestDialogListener(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        ScanCodeActivity host = activity;
        PermissionRequest request = new PermissionRequest(this.activity);
        // The permission is removed and then added again, so it appears exactly once in the
        // request list however the request was built.
        IPermission permission = PermissionProvider.albumPermission();
        ((ArrayList) request.permissions).remove(permission);
        ((ArrayList) request.permissions).add(permission);
        request.request(new PermissionResultCallback(host, 1));
    }
}
