/*
 * Routes one result to a screen-specific action chosen by an integer kind fixed at construction.
 * Both the result and the stored target are cast to the types that kind expects. Kind 0 decodes a
 * camera frame, kinds 1 and 2 open a live room, and kind 3 completes login. Kinds 4 to 7 and every
 * other value hand the pair to a static handler on ClipboardDataManager, SettingSignOut or a web
 * view class.
 */
package app.scan

import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import com.evvilor.common.ToastUtil
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean
import com.evvilor.vlpwatchliveapp.network.rsp.LiveRoomDataRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.evvilor.vlpwatchliveapp.ui.mine.SettingActivity
import com.evvilor.vlpwatchliveapp.ui.mine.SettingSignOut
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewFragment
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewFragmentShareDialog
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewShareDialog
import com.caltetor.customer.MainActivity
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import com.caltetor.customer.ui.login.LoginActivity
import livehistory.HistoryFragment
import app.room.ClipboardRoomDialog
import qrcode.BitmapDecoder

// switch callback on kind
class SwitchCallback(private val kind: Int, private val target: Any) : (Any?) -> Unit{
    /**
     * The kind fixes the expected types of both result and target; a mismatch throws
     * ClassCastException.
     */
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val bitmap = result as Bitmap
                val activity = target as ScanCodeActivity
                // Frames arriving while a previous result is still being handled are dropped.
                // CameraScanResultHandler sets this flag when it receives non-empty text.
                if (!activity.isHandlingResult) {
                    try {
                        Log.d(activity.TAG, "bitmap width:" + bitmap.width + ";height:" + bitmap.height)
                        // Zero-sized frames are skipped. Any exception from decoding is swallowed,
                        // so a bad frame does not stop later ones.
                        if (bitmap.width != 0 && bitmap.height != 0) {
                            BitmapDecoder.decode(bitmap, CameraScanResultHandler(activity))
                        }
                    } catch (e: Exception) {
                    }
                    Log.d(activity.TAG, "Average luminosity: $bitmap")
                }
            }
            1 -> {
                val data = result as ResolveRoomData?
                val dialog = target as ClipboardRoomDialog
                // A null response, a null liveId or the liveId "0" counts as a bad code and shows
                // a toast instead.
                if (data != null && data.liveId != null && data.liveId != "0") {
                    val context = dialog.requireContext()
                    LiveRoomActivity.startActivity(context, data.liveId.toString(), data.customerId)
                    dialog.enterCallback?.invoke()
                    // Exceptions from dismiss are ignored. By this point the room has already been
                    // started and enterCallback has already run.
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                } else {
                    ToastUtil.show(dialog.requireContext(), "口令或直播链接错误", 2)
                }
            }
            2 -> {
                val info = result as LiveRoomDataRsp.RoomInfo
                val context = (target as HistoryFragment).requireContext()
                // A null liveId throws NullPointerException here.
                val liveId = info.liveId!!
                LiveRoomActivity.startActivity(context, liveId)
            }
            3 -> {
                val success = result as Boolean
                // On false nothing happens. On true, user info and the shop list are requested
                // before switching to MainActivity and finishing the login screen.
                if (success) {
                    NetWorkPresenter.getUserInfo()
                    NetWorkPresenter.getShopOrgList(null)
                    val activity = target as LoginActivity
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                }
            }
            4 -> {
                ClipboardDataManager.onResolveRoomData(target as String, result as ResolveRoomData?)
            }
            5 -> {
                SettingSignOut.onSignOutResult(target as SettingActivity, result as Boolean)
            }
            6 -> {
                WebviewShareDialog.onSharePasswordCreated(target as WebviewActivity, result as String)
            }
            7 -> {
                WebviewFragment.onPosterStylesLoaded(target as LiveDetailsBean, result as List<*>)
            }
            else -> {
                WebviewFragmentShareDialog.onSharePasswordCreated(target as WebviewFragment, result as String)
            }
        }
    }
}
