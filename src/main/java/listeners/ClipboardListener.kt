package listeners

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import app.room.ClipboardRoomDialog
import com.caltetor.customer.StartActivity
import com.evvilor.common.utils.App
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData

/**
 * Checks the clipboard for a share password (ClipboardDataManager.getClipboardText) each time the
 * app comes to the foreground. StartActivity registers it as a clipboard listener for its life: a
 * room found while the start screen shows is kept, and offered in ClipboardRoomDialog on the next
 * screen that resumes instead of on the start screen, which is about to close.
 */
class ClipboardListener : ClipboardDataManager.ClipboardCheckLiveDataListener {
    companion object Watcher : Application.ActivityLifecycleCallbacks {
        private var watching = false
        private var startedCount = 0
        private var enteredForeground = false
        private var pendingRoom: ResolveRoomData? = null

        override fun onActivityStarted(activity: Activity) {
            if (startedCount++ == 0) {
                enteredForeground = true
            }
        }

        override fun onActivityResumed(activity: Activity) {
            val room = pendingRoom
            if (room != null && activity !is StartActivity && activity is FragmentActivity) {
                pendingRoom = null
                val roomDialog = ClipboardRoomDialog()
                roomDialog.roomData = room
                roomDialog.show(activity.supportFragmentManager)
            }
            if (enteredForeground) {
                enteredForeground = false
                ClipboardDataManager.getClipboardText(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    init {
        // The first one created (before StartActivity starts) watches for the rest of the process.
        if (!watching) {
            watching = true
            App.getApplication().registerActivityLifecycleCallbacks(Watcher)
        }
    }

    override fun onClipboardReciveLiveData(liveInfo: ResolveRoomData): Boolean {
        pendingRoom = liveInfo
        return true
    }
}
