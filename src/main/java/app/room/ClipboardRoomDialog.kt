/*
 * Shows a resolved live room's cover and name, or an empty state with a password field when no
 * room data is set. Creating the view binds the child views, calls updateView, and wires cancel
 * and enter to RoomDialogClickListener with types 0 and 1. While empty, the dialog registers with
 * ClipboardDataManager, and onClipboardReciveLiveData stores incoming data and redraws. roomData
 * is shared with the click listener, which reads it to choose between resolving a password and
 * entering the room.
 */
package app.room

import callback.DismissCallback
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.classic.core.ui.BaseDialogFragment
import com.evvilor.common.utils.GlideHelper
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData

class ClipboardRoomDialog : BaseDialogFragment(), ClipboardDataManager.ClipboardCheckLiveDataListener {
    var coverImage: ImageView? = null
    var nameText: TextView? = null
    var passwordEdit: EditText? = null

    var resolvedView: View? = null
    var emptyView: View? = null

    var enterCallback: DismissCallback? = null

    /**
     * Null selects the empty state; set either before showing or through
     * onClipboardReciveLiveData.
     */
    var roomData : ResolveRoomData? = null

    override fun layout(): Int {
        return R.layout.dlg_live_resolve_room
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ARGB with alpha 0x4D, 77 of 255, so about 30% black dims what lies behind the dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x4D000000))

        coverImage = this.view?.findViewById(R.id.cover)
        nameText = this.view?.findViewById(R.id.name)
        passwordEdit = this.view?.findViewById(R.id.password)

        resolvedView = this.view?.findViewById(R.id.container)
        emptyView = this.view?.findViewById(R.id.empty)

        // Runs once the child views are bound, so roomData set before showing is drawn
        // immediately.
        updateView()

        this@ClipboardRoomDialog.view?.findViewById<View?>(R.id.cancel)?.setOnClickListener(RoomDialogClickListener(this@ClipboardRoomDialog, 0))
        this@ClipboardRoomDialog.view?.findViewById<View?>(R.id.enter)?.setOnClickListener(RoomDialogClickListener(this@ClipboardRoomDialog, 1))
    }

    fun updateView() {
        // A dialog closed before a resolve answered has no view left to fill.
        if (view == null) return
        if (roomData != null) {
            resolvedView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE

            nameText?.text = roomData?.name
            // The non-null assertion holds because this branch follows the roomData check.
            GlideHelper.showImage(this@ClipboardRoomDialog.requireView().context, roomData!!.cover, coverImage, R.mipmap.img_no_nvtu)
        } else {
            resolvedView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE

            // While empty, the dialog waits for the manager to deliver resolved room data.
            ClipboardDataManager.registerClipboardCheckLiveDataListener(this@ClipboardRoomDialog)
        }
    }

    /**
     * Always returns true; the click listener also calls this after a manual password resolve.
     */
    override fun onClipboardReciveLiveData(data: ResolveRoomData): Boolean {
        roomData = data
        updateView()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the manager from calling back after the fragment is destroyed.
        ClipboardDataManager.unregisterClipboardCheckLiveDataListener(this)
    }
}
