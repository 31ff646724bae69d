package app.listeners

import android.text.method.PasswordTransformationMethod
import android.view.View

import com.google.android.material.datepicker.x_2
import com.google.android.material.textfield.d_2
import com.google.android.material.textfield.k_2
import com.google.android.material.textfield.w_2
import com.evvilor.liveapp.widget.dialog.CommonActionSheet
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.evvilor.vlpwatchliveapp.ui.home.HomeFragment
import com.evvilor.vlpwatchliveapp.ui.mine.dialog.ChangeShopDialog

import compat.PermissionChecker

import livehistory.HistoryFragment
import history.PermissionConfirmListener

import scan.ScanCodeLauncher

/**
 * One listener class serves several click targets. `kind` picks the branch, and `target` must have
 * the type that branch casts to, or onClick throws ClassCastException.
 */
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
                val result = PermissionChecker.checkPermission(fragment.requireActivity(), "android.permission.CAMERA")
                // A result of 0 is treated as granted and starts the scanner. Any other value
                // shows the confirm dialog instead of scanning.
                when(result){
                    0->{
                        ScanCodeLauncher.start(fragment.requireContext(), 1, null)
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
            4 -> (target as x_2).let { dialogFragment ->
                dialogFragment.w.isEnabled = dialogFragment.i().j()
                dialogFragment.u.toggle()
                // `n` flips between 0 and 1 on each click, alongside the toggle above. A starting
                // value other than 0 or 1 becomes 0.
                dialogFragment.n = if (dialogFragment.n == 1) 0 else 1
                dialogFragment.m(dialogFragment.u)
                dialogFragment.l()
            }
            5 -> (target as d_2).let { dialogFragment ->
                val editText = dialogFragment.i
                // With no edit text, nothing is cleared and p() is not called.
                if (editText != null) {
                    editText.text?.clear()
                    dialogFragment.p()
                }
            }
            6 -> (target as k_2).t()
            else -> (target as w_2).apply {
                if (this.f != null ) {
                    // The selection end is read before the transformation method is swapped and
                    // set back afterwards, so the cursor stays where it was.
                    val selection: Int = this.f!!.getSelectionEnd()
                    // Masking toggles. An existing password transformation is removed, and any
                    // other transformation, including none, is replaced by the password one.
                    if (this.f != null && this.f!!.getTransformationMethod() is PasswordTransformationMethod) {
                        this.f!!.setTransformationMethod(null)
                    } else {
                        this.f!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    // A negative selection end means there is no cursor, so nothing is restored.
                    if (selection >= 0) {
                        this.f!!.setSelection(selection)
                    }
                    p()
                }
            }
        }
    }
}
