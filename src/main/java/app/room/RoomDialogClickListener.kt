/*
 * Handles the dialog's two buttons, choosing behaviour by type: 0 dismisses, and any other value
 * acts as enter. Enter without roomData resolves the typed password and feeds the result into the
 * dialog. With roomData, it opens the live room, invokes enterCallback, and dismisses.
 */
package app.room

import android.view.View
import app.scan.SwitchCallback
import com.evvilor.common.ToastUtil
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity

class RoomDialogClickListener(val dialog: ClipboardRoomDialog, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                dialog.dismiss()
            }

            else -> {
                if (dialog.roomData == null) {
                    if (dialog.passwordEdit?.text.toString().isEmpty()) {
                        ToastUtil.show(dialog.requireContext(), "请输入直播口令或链接", 2)
                    } else {
                        // A null result is dropped, so the dialog stays in its empty state.
                        NetWorkPresenter.resolveSharePassword(dialog.passwordEdit?.text.toString()) { obj ->
                                if (obj != null) {
                                    dialog.onClipboardReciveLiveData(obj)
                                }
                        }
                    }
                } else {
                    // liveId is passed as a string, and roomData is non-null on this branch.
                    LiveRoomActivity.startActivity(dialog.requireContext(), dialog.roomData!!.liveId.toString(), dialog.roomData!!.customerId)

                    // Runs before dismiss, while the dialog is still attached.
                    dialog.enterCallback?.invoke()

                    dialog.dismiss()
                }
            }
        }
    }
}
