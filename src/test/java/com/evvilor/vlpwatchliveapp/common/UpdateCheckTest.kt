/*
 * Tests the update check. After sign-in, the main screen checks at start and shows an
 * AppUploadDialog with the served release notes and a cancel button, and the update item in
 * MineFragment's menu checks again and shows a second dialog. The answer rules are checked by
 * calling VlbUpdateInvoker directly: the installed version counts as no update, a toast says so
 * only on a manual check, and a forced answer hides cancel, cannot be cancelled and shows default
 * text when its content is empty. setUp starts the app and clears isStoreRequest.
 */
package com.evvilor.vlpwatchliveapp.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mine.MineFragment
import com.caltetor.customer.MainActivity
import com.caltetor.customer.R
import com.caltetor.customer.ui.login.LoginActivity
import com.evvilor.common.ResourceIds
import com.evvilor.vlpwatchliveapp.network.rsp.AppVisionRsp
import com.evvilor.vlpwatchliveapp.ui.dialog.AppUploadDialog
import com.google.gson.Gson
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @Before
    fun setUp() {
        TestApp.start()
        VLBUpdateUtil.isStoreRequest = false
    }

    /**
     * The update dialogs currently added to the activity's fragment manager.
     */
    private fun dialogs(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<AppUploadDialog>()

    /**
     * requireView throws if the dialog's view has not been created yet.
     */
    private fun text(dialog: AppUploadDialog, id: Int) = dialog.requireView().findViewById<TextView>(id)

    @Test
    fun mainScreenChecksAtStartAndTheMineMenuChecksAgain() {
        TestApp.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // waitFor returns whether its condition came true, so the assertion fails if no dialog
        // appears in time.
        assertTrue(TestApp.waitFor { dialogs(main).isNotEmpty() })
        val shown = dialogs(main).single()
        assertEquals("1. 观看历史支持删除\n2. 修复已知问题", text(shown, R.id.updateContentTextView).text.toString())
        assertEquals(View.VISIBLE, text(shown, R.id.cancelBtnView).visibility)
        // The start check sets isStoreRequest, which setUp had cleared.
        assertTrue(VLBUpdateUtil.isStoreRequest)
        // The first dialog is cancelled but kept as shown, so the later check must produce a
        // different dialog object.
        text(shown, R.id.cancelBtnView).performClick()

        main.findViewById<View>(R.id.tabSecondView).performClick()
        var item: View? = null
        TestApp.waitFor {
            // The fragment and its menu rows may not exist until the tab switch is handled, so the
            // lookup repeats inside waitFor.
            val menu = (main.supportFragmentManager.fragments.firstOrNull { it is MineFragment } as? MineFragment)?.menuRecyclerView
            item = (0 until (menu?.childCount ?: 0)).map { menu!!.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_item_name)?.text?.startsWith("版本更新") == true }
            item != null
        }
        item!!.performClick()
        // A dialog other than the first proves that the menu item ran a new check.
        assertTrue(TestApp.waitFor { dialogs(main).any { it !== shown } })
    }

    @Test
    fun answerRulesNoUpdateOnlyOnManualCheckForcedHidesCancelAndDefaultText() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val gson = Gson()
        var done = 0
        // The app's own version, as the manifest gives it, is no update.
        val installed = login.packageManager.getPackageInfo(login.packageName, 0).versionName
        val current = gson.fromJson("""{"version":"$installed","ns":"0","url":"x.apk"}""", AppVisionRsp.AppData::class.java)
        VLBUpdateUtil.isStoreRequest = true
        // An automatic check (false) of the same version: the callback runs, isStoreRequest is
        // cleared, and no toast is shown.
        VlbUpdateInvoker(false) { _: Boolean -> done++ }.invoke(current)
        TestApp.waitFor { done == 1 }
        assertFalse(VLBUpdateUtil.isStoreRequest)
        assertEquals(0, ShadowToast.shownToastCount())
        // A manual check (true) of the same version shows the no-update toast but no dialog.
        VlbUpdateInvoker(true) { _: Boolean -> done++ }.invoke(current)
        TestApp.waitFor { done == 2 }
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ResourceIds.id.toastInfo)
        assertEquals("暂无版本更新", toast.text.toString())
        assertTrue(dialogs(login).isEmpty())

        // Status "1" with empty content is the forced case: the dialog shows the default text and
        // cannot be dismissed.
        val forced = gson.fromJson("""{"version":"9.0","status":"1","content":"","url":"x.apk"}""", AppVisionRsp.AppData::class.java)
        VlbUpdateInvoker(false, null).invoke(forced)
        assertTrue(TestApp.waitFor { dialogs(login).isNotEmpty() })
        val dialog = dialogs(login).single()
        assertEquals("修复已知问题，优化用户体验", text(dialog, R.id.updateContentTextView).text.toString())
        assertEquals(View.GONE, text(dialog, R.id.cancelBtnView).visibility)
        assertFalse(dialog.isCancelable)
        // The toast count is still 1, so the forced dialog adds no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
