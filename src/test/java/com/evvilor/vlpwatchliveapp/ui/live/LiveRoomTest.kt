/*
 * A Robolectric test that opens LiveRoomActivity through its startActivity helper and checks the
 * room page's URL and title. It then copies a share password for another room to the clipboard and
 * has the app read it. The test checks that the offered dialog's enter button finishes this room
 * and starts room 5002.
 */
package com.evvilor.vlpwatchliveapp.ui.live

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    @Before
    fun setUp() {
        TestApp.start()
        TestApp.signIn()
    }

    @Test
    fun roomPageWithTokenTitleAndCopiedPasswordOfAnotherRoomOffersIt() {
        val app = RuntimeEnvironment.getApplication()
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Under Robolectric the helper only records the started intent. TestApp.nextStarted takes
        // it back so the room can be built with the same extras.
        LiveRoomActivity.startActivity(from, "5001", "77")
        val intent = TestApp.nextStarted(from)
        val room = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().get()
        val url = shadowOf(room.webview!!).lastLoadedUrl
        // The URL ends with the room path and the token, liveId and customerId query parameters,
        // in that order.
        assertTrue(url, url.endsWith("page/5001?token=${RetrofitCApi.getInstance().accessToken!!.token}&liveId=5001&customerId=77"))
        // The title arrives after the page loads, so the test waits for it before comparing it
        // with the title view.
        TestApp.waitFor { room.webTitle != null }
        assertEquals(room.webTitle, room.findViewById<TextView>(R.id.title_text_view).text.toString())

        var password: String? = null
        // The password comes from a real presenter request for room 5002, delivered through the
        // callback.
        NetWorkPresenter.createSharePassword("5002") { password = it }
        TestApp.waitFor { password != null }
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, password))
        // Reading the clipboard while room 5001 is open is what brings up the dialog with the
        // enter button.
        ClipboardDataManager.getClipboardText(room)
        TestApp.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.enter) != null } }
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.enter).performClick()
        assertTrue(room.isFinishing)
        // The next intent may be recorded on either the activity's shadow or the application's
        // shadow, so both are checked.
        val next = shadowOf(room).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals("5002", next.getStringExtra("liveId"))
    }
}
