/*
 * One click-handler class serves the scan screen's buttons, told apart by type. Type 0 closes the
 * activity. Type 1 opens the photo picker, or, when album permission is missing, first shows a
 * confirm dialog whose confirm button starts the permission request. Any other value shows the
 * ClipboardRoomDialog.
 */
package app.scan;

import android.content.Intent;
import android.view.View;

import app.permission.PermissionProvider;
import app.room.ClipboardRoomDialog;
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment;
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity;

public final class ScanActionClickListener implements View.OnClickListener {
    public final ScanCodeActivity activity;
    public final int type;

    public ScanActionClickListener(ScanCodeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: // 返回按钮
                ScanCodeActivity host = activity;
                host.finish();
                break;
            case 1: // 相册按钮
                host = activity;
                // Checked on every click. When the permission is missing, the picker is reached
                // through the dialog, then the permission request, then PermissionResultCallback
                // kind 1.
                if (!PermissionProvider.albumPermission().isGrantedPermission(host)) {
                    ConfirmDialogFragment.newInstance(
                            "\u63d0\u793a", // 提示
                            "\u8bf7\u5148\u6388\u4e88\u76f8\u518c\u6743\u9650\uff0c\u624d\u80fd\u5bf9\u76f8\u518c\u7167\u7247\u8fdb\u884c\u626b\u7801\u64cd\u4f5c", // 请先授予相册权限，才能对相册照片进行扫码操作
                            "\u786e\u5b9a", // 确定
                            "\u53d6\u6d88", // 取消
                            new PermissionRequestDialogListener(host)
                    ).show(host.getSupportFragmentManager(), "alertView");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.PICK");
                    intent.setType("image/*");
                    // This uses the same PICK intent and code 100 as the path
                    // PermissionResultCallback takes after the permission is granted.
                    host.startActivityForResult(intent, 100);
                }
                break;
            default: // 核对直播间按钮
                host = activity;
                // check_live_room is the tag this dialog fragment is added under in the fragment
                // manager.
                new ClipboardRoomDialog().show(host.getSupportFragmentManager(), "check_live_room");
                break;
        }
    }
}
