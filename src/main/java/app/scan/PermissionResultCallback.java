/*
 * Receives the granted and denied lists from a permission request and acts by kind. For kind 0
 * (camera), any denial finishes the scan activity; otherwise it finds the preview view and asks
 * CameraX for the camera provider, with a DispatchRunnable run on the main executor when the
 * future completes. For any other kind (album), the system image picker is launched with request
 * code 100, but only when nothing was denied.
 */
package app.scan;

import android.content.Intent;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import app.permission.callback.PermissionCallback;
import app.tasks.DispatchRunnable;
import com.caltetor.customer.R;
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class PermissionResultCallback implements PermissionCallback {
    public final ScanCodeActivity activity;
    public final int type;

    public PermissionResultCallback(ScanCodeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onResult(List granted, List denied) {
        ScanCodeActivity activity;

        switch (type) {
            case 0: // 相机权限用
                activity = this.activity;
                // A single denied permission is enough to close the activity; only a result with
                // no denials goes on to the preview.
                if (!((ArrayList) denied).isEmpty()) {
                    activity.finish();
                } else {
                    // 打开预览
                    activity = this.activity;

                    // 设置预览视图
                    activity.previewView = (PreviewView) activity.findViewById(R.id.previewView);

                    // The provider is made once per process; DispatchRunnable kind 7 binds the use
                    // cases on the activity's executor once it is ready.
                    ListenableFuture<ProcessCameraProvider> listenable = ProcessCameraProvider.getInstance(activity);
                    listenable.addListener(new DispatchRunnable(listenable, 7, activity),
                            ContextCompat.getMainExecutor(activity));

                }
                break;
            default: // 读相册用
                // For the album, a denial returns without doing anything and leaves the activity
                // open.
                if (((ArrayList) denied).isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.PICK");
                    intent.setType("image/*");
                    // Request code 100 is also used by ScanActionClickListener, so both paths
                    // return their result under the same code.
                    this.activity.startActivityForResult(intent, 100);
                }
                break;
        }
    }
}
