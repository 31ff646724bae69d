/*
 * Dispatches a decoded scan result by the activity's scanType. A share code is resolved with a
 * kind-0 ResolveCallback, and an alphanumeric verification code is returned to the caller;
 * otherwise a dialog is shown. Unlike CameraScanResultHandler, it neither sets isHandlingResult
 * nor uploads a log, and a failed analysis is only logged.
 */
package app.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.evvilor.common.LogUtil
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import java.util.regex.Pattern
import scanner.ScanCallback

class ScanResultHandler(val activity: ScanCodeActivity) : ScanCallback{
    override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
        if (TextUtils.isEmpty(result)) return
        with(activity) {
            when(scanType) {
                // Scan share code
                1 -> {
                    // Kind 0 means an unresolvable code is ignored silently and the activity stays
                    // open after a web link is opened.
                    NetWorkPresenter.resolveSharePassword(result!!, ResolveCallback(result, activity, 0))
                }
                // Scan verification code
                2 -> {
                    if (!TextUtils.isEmpty(result)) {
                        val pattern = Pattern.compile("^[A-Za-z0-9]+\$")
                        if (pattern.matcher(result!!).matches()) {
                            val auth = result
                            val intent = Intent()
                            intent.putExtra("SQ_CODE_RESULT", auth)
                            setResult(Activity.RESULT_OK, intent)
                            // The code is delivered with RESULT_OK under the "SQ_CODE_RESULT"
                            // extra before the activity finishes. The return skips the
                            // invalid-code dialog.
                            finish()
                            return
                        }
                    }
                    ConfirmDialogFragment.newInstance("提示", "无效核销码，请扫描正确的二维码"
                        , ScanFinishDialogListener(activity))
                        .setOnDissMissListener(ScanDialogDismissListener(activity))
                        .show(supportFragmentManager, "alert")
                }
            }

        }

    }

    override fun onAnalyzeFailed() {
        LogUtil.d("scantest", "扫描失败")
    }
}
