package livehistory

import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment

/**
 * Answer to the delete confirmation of one row: confirming deletes the room from the watch history
 * on the backend, and DeleteResultCallback removes the row or shows the failure; cancelling keeps
 * the row.
 */
class DeleteConfirmCallback(private val adapter: RoomAdapter, private val position: Int, private val holder: RoomViewHolder) :
    BaseDialogFragment.OnClickListener {

    override fun onConfirm() {
        val liveId = adapter.rooms!![position].liveId ?: return
        NetWorkPresenter.deleteLiveHistory(liveId, DeleteResultCallback(adapter, position, holder))
    }

    override fun onCancel() {
    }
}
