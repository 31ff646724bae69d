package history;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment;

import livehistory.HistoryFragment;

/**
 * Answer to the dialog that asks for the camera before scanning: confirm requests the permission,
 * cancel leaves it.
 */
public final class PermissionConfirmListener implements BaseDialogFragment.OnClickListener {
    public final HistoryFragment fragment;

    public PermissionConfirmListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(fragment.requireActivity(), new String[]{Manifest.permission.CAMERA}, 1);
    }
}
