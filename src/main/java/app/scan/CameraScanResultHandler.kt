/*
 * Handles decoded text from camera frames for a ScanCodeActivity. A non-empty result first marks
 * the activity as busy and is logged. The activity's scanType then decides the path: a share code
 * is sent to the server with a kind-1 ResolveCallback, and a verification code is checked and
 * returned to the caller.
 */
package app.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import java.util.regex.Pattern
import scanner.ScanCallback

class CameraScanResultHandler(val activity: ScanCodeActivity): ScanCallback {
    override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
        if (TextUtils.isEmpty(result)) return
        with(activity) {
            // Set before any branch so that SwitchCallback kind 0 stops decoding further frames.
            // In the shown code, only ResolveCallback's failure path clears it again.
            isHandlingResult = true
            TXOnlineLogUtils.uploadTXLog(
                "Live",
                "扫码到摄像头二维码信息",
                "result:$result"
            )
            // Any other scanType only logs the result.
            when (scanType) {
                1 -> {
                    NetWorkPresenter.resolveSharePassword(result!!, ResolveCallback(result, activity, 1))
                }
                2 -> {
                    if (!TextUtils.isEmpty(result)) {
                        // Only ASCII letters and digits pass. For example, "AB12" is returned,
                        // while "AB-12" or "AB 12" falls through to the dialog below.
                        val pattern = Pattern.compile("^[A-Za-z0-9]+\$")
                        if (pattern.matcher(result!!).matches()) {
                            val auth = result
                            val intent = Intent()
                            intent.putExtra("SQ_CODE_RESULT", auth)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            return
                        }
                    }
                    ConfirmDialogFragment.newInstance("提示", "无效核销码，请扫描正确的二维码"
                        , ScanFlagDialogListener(activity))
                        .setOnDissMissListener(ScanFlagDismissListener(activity))
                        .show(supportFragmentManager, "alert")
                }
            }
        }
    }

    override fun onAnalyzeFailed() {
    }
}
