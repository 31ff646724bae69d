/*
 * Sends each view click to one of four handlers chosen by kind, casting target to the type that
 * handler needs. A wrong target type throws ClassCastException, and an unknown kind does nothing.
 * Kind 3 checks the camera permission and then either opens the scanner or asks the user to grant
 * the permission first.
 */
package app.listeners

import android.view.View

import com.evvilor.liveapp.widget.dialog.CommonActionSheet
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.evvilor.vlpwatchliveapp.ui.home.HomeFragment
import com.evvilor.vlpwatchliveapp.ui.mine.dialog.ChangeShopDialog

import androidx.core.content.PermissionChecker

import livehistory.HistoryFragment
import history.PermissionConfirmListener

import com.caltetor.customer.ui.ScanCode.ScanCodeActivity

class ClickDispatcher(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> CommonActionSheet.onCancelClicked(target as CommonActionSheet, v)
            1 -> HomeFragment.onChangeShopClicked(target as HomeFragment, v)
            2 -> ChangeShopDialog.onCancelClicked(target as ChangeShopDialog, v)
            3 -> (target as HistoryFragment).let { fragment ->
                val result = PermissionChecker.checkSelfPermission(fragment.requireActivity(), "android.permission.CAMERA")
                // Any result other than granted, whether denied outright or denied by app op,
                // takes the dialog path. The scanner is never opened here without the permission.
                when(result){
                    PermissionChecker.PERMISSION_GRANTED->{
                        // The scan screen opens from the fragment's context with argument 1 and no
                        // extra data.
                        ScanCodeActivity.launch(fragment.requireContext(), 1, null)
                    }
                    else->{
                        // 弹出提示框
                        ConfirmDialogFragment.newInstance(
                            "提示",
                            "请先授予相机权限，才能进行扫码",
                            "确定",
                            "取消",
                            PermissionConfirmListener(fragment)
                        ).show(fragment.requireActivity().supportFragmentManager, "alertView")
                    }
                }
            }
        }
    }
}
