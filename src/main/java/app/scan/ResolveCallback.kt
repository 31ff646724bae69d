/*
 * Acts on the server's answer for a scanned share code. Resolve types 2, 3 and 4 open the scanned
 * link in a web view re-hosted on the app's base web address, while a non-zero liveId opens that
 * live room. Kind 0 keeps the scan screen open after a web view and ignores an unresolvable code.
 * Any other kind closes the screen, or shows a toast and clears isHandlingResult so frame decoding
 * resumes.
 */
package app.scan

import com.evvilor.common.ToastUtil
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import java.net.URL

class ResolveCallback(val url: String, val activity: ScanCodeActivity, private val kind: Int) : (ResolveRoomData?) -> Unit {
    override fun invoke(resolveRoom: ResolveRoomData?) {
        // A null response gives a null type and a null liveId, so only the final else branch
        // reacts to it.
        val type = resolveRoom?.resolveType
        when (kind) {
            0 -> {
                if (type == 2 || type == 3 || type == 4) {
                    val finalUrl = url
                    // URL throws MalformedURLException when the scanned text is not a valid URL.
                    val uri = URL(finalUrl)
                    val baseUrl = URL(RetrofitCApi.instance.getBaseWebUrl())
                    val fullUrl = URL(uri.protocol, baseUrl.host,
                        baseUrl.port, uri.file)
                    WebviewActivity.startActivity(activity, fullUrl.toString(), null)
                } else if (resolveRoom?.liveId != null && resolveRoom.liveId != "0") {
                    LiveRoomActivity.startActivity(activity, resolveRoom.liveId.toString(), resolveRoom.customerId)
                    activity.finish()
                }
            }
            else -> {
                if (type == 2 || type == 3 || type == 4) {
                    val finalUrl = url
                    val uri = URL(finalUrl)
                    val baseUrl = URL(RetrofitCApi.instance.getBaseWebUrl())
                    val fullUrl = URL(uri.protocol, baseUrl.host,
                        baseUrl.port, uri.file).toString()
                    WebviewActivity.startActivity(activity, fullUrl, null)
                    activity.finish()
                } else if (resolveRoom?.liveId != null && resolveRoom.liveId != "0") {
                    LiveRoomActivity.startActivity(activity, resolveRoom.liveId.toString(), resolveRoom.customerId)
                    activity.finish()
                } else {
                    ToastUtil.show(activity, "无效的二维码", 0)
                    activity.isHandlingResult = false
                }
            }
        }
    }
}
