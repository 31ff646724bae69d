/*
 * Tests the share sheet that a page in WebviewActivity opens through its JavaScript bridge. The
 * moment option shows a poster overlay that a tap on its background removes, and the chat option
 * starts a share request to WeChat. The password share hides the chat option, puts text on the
 * clipboard when its report row is tapped, and opens a dialog that shows that text and sends it to
 * WeChat. The bridge is called by reflection with liveId 5001. Results are read from Robolectric's
 * shown dialogs, started activities and window manager.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import host.TestApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ShareBottomDialogTest {
    private lateinit var activity: WebviewActivity

    @Before
    fun setUp() {
        TestApp.start()
        TestApp.signIn()
        // The page address is passed in the WebUrl extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebviewActivity::class.java).putExtra("WebUrl", "https://web.example/live")
        activity = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
    }

    /**
     * The last dialog that is still showing; closed ones may remain in the shown list.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** Opens the share sheet as the page does, through the bridge. */
    private fun sheet(method: String): Dialog {
        // The object added to the webview under the name "_dsbridge" is fetched through the shadow
        // WebView.
        val bridge = shadowOf(activity.webview!!).getJavascriptInterface("_dsbridge")
        // call takes a method name and a JSON string holding data.liveId; setAccessible lets
        // reflection invoke it even when its class is not public.
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, JSONObject().put("data", JSONObject().put("liveId", "5001")).toString())
        // The sheet counts as open once the shown dialog contains the report row.
        TestApp.waitFor { shownDialog()?.findViewById<View>(R.id.reportLayoutView) != null }
        return shownDialog()!!
    }

    private fun weChatRequest(): Intent? {
        // The start may be recorded on the application or on the activity, so both are polled and
        // the intent is taken from whichever has it.
        TestApp.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || shadowOf(activity).peekNextStartedActivity() != null }
        return (shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
            ?.takeIf { it.component?.className == "com.tencent.mm.plugin.base.stub.WXEntryActivity" }
    }

    /**
     * The poster is a view added straight to the window manager, not a dialog, so it is found by
     * its banner pager.
     */
    private fun overlay(): View? = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        .firstOrNull { it.findViewById<View>(R.id.banner_view_pager) != null }

    @Test
    fun posterOverlayShowsRoomAndTapOutsideClosesIt() {
        sheet("share").findViewById<View>(R.id.wxMomentLayoutView).performClick()
        TestApp.waitFor { overlay() != null }
        val poster = overlay()!!
        assertNotNull(poster.findViewById<View>(R.id.tv_save_poster_dialog))
        // A tap on the full-screen background removes the overlay from the window manager at once.
        poster.findViewById<View>(R.id.full_screen_bg).performClick()
        assertNull(overlay())
    }

    @Test
    fun weChatShareSendsTheRoomPage() {
        sheet("share").findViewById<View>(R.id.wxLayoutView).performClick()
        val request = weChatRequest()
        assertNotNull(request)
        // The request must carry the same command type as the one sent from the password dialog.
        assertEquals(2, request!!.getIntExtra("_wxapi_command_type", 0))
    }

    @Test
    fun sharePasswordIsCopiedAndItsDialogSendsItToWeChat() {
        val sheet = sheet("shareByPassword")
        // The password sheet hides the chat row.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.wxLayoutView).visibility)
        sheet.findViewById<View>(R.id.reportLayoutView).performClick()
        TestApp.waitFor { shownDialog()?.findViewById<View>(R.id.copyBtnView) != null }
        // The clipboard is read before the dialog's copy button is pressed, so the text was copied
        // by the report row tap.
        val copied = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        val dialog = shownDialog()!!
        assertEquals(copied, dialog.findViewById<TextView>(R.id.contentTextView).text.toString())
        dialog.findViewById<View>(R.id.copyBtnView).performClick()
        assertEquals(2, weChatRequest()!!.getIntExtra("_wxapi_command_type", 0))
    }
}
