package com.caltetor.customer

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.caltetor.customer.ui.login.LoginActivity
import com.evvilor.common.cache.putCache
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import host.TestApp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @Before
    fun setUp() {
        TestApp.start()
        putCache("agreementCacheKey", true)
    }

    private fun link(json: String, path: String = "live") = Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java)
        .setData(Uri.parse("vlebocustomer://page/$path?params=" + URLEncoder.encode(json, "UTF-8")))

    @Test
    fun aLiveLinkWithTheMainScreenReachedOpensTheRoomAndResolvesItsPassword() {
        // Signed in anew, so no screen of an earlier test listens for the shop change below.
        TestApp.startSignedIn()
        // The main screen is open, and has bound its shop before the link comes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(TestApp.waitFor { LoginDataProvider.getInstance().orgInfo != null })
        putCache(LoginDataProvider.orgIdCacheKey, "")
        LoginDataProvider.getInstance().orgInfo = null
        val password = "pw" + System.nanoTime()
        val start = Robolectric.buildActivity(StartActivity::class.java, link("""{"liveId":"5002","content":"$password"}""")).setup().get()
        val room = TestApp.nextStarted(start)
        assertEquals(LiveRoomActivity::class.java.name, room.component!!.className)
        assertEquals("5002", room.getStringExtra("liveId"))
        assertTrue(start.isFinishing)
        // An answered password is followed by a shop list refresh, which binds the first shop.
        assertTrue(TestApp.waitFor { LoginDataProvider.getInstance().orgInfo != null })
        // The closed start screen opens no second main screen over the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(TestApp.nextStarted(start))
        // Closed, so answers still under way after this test reach no open window.
        main.pause().stop().destroy()
    }

    @Test
    fun aLinkSignedOutOrBeforeTheMainScreenIsKept() {
        val json = """{"liveId":"5003","content":"abc"}"""
        val signedOut = Robolectric.buildActivity(StartActivity::class.java, link(json)).setup().get()
        assertEquals(json, AppInitManager.intentData)
        TestApp.waitFor { signedOut.isFinishing }
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted(signedOut).component!!.className)

        AppInitManager.intentData = null
        TestApp.signIn()
        val early = Robolectric.buildActivity(StartActivity::class.java, link(json)).setup().get()
        assertEquals(json, AppInitManager.intentData)
        TestApp.waitFor { early.isFinishing }
        assertEquals(MainActivity::class.java.name, TestApp.nextStarted(early).component!!.className)
    }

    @Test
    fun aLinkKeptBeforeSignInOpensItsRoomOnceTheMainScreenIsReached() {
        val start = Robolectric.buildActivity(StartActivity::class.java, link("""{"liveId":"5003","content":"abc"}""")).setup().get()
        TestApp.waitFor { start.isFinishing }
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted(start).component!!.className)
        TestApp.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val room = TestApp.nextStarted(main)
        assertEquals(LiveRoomActivity::class.java.name, room.component!!.className)
        assertEquals("5003", room.getStringExtra("liveId"))
        // Only once: the main screen shown again opens no room.
        assertNull(AppInitManager.intentData)
        assertNull(TestApp.nextStarted(Robolectric.buildActivity(MainActivity::class.java).setup().get()))
        // A kept link whose params are not JSON opens no room.
        AppInitManager.intentData = "not json"
        assertNull(TestApp.nextStarted(Robolectric.buildActivity(MainActivity::class.java).setup().get()))
    }

    @Test
    fun aLinkToARunningStartScreenTakesTheSamePathAndAnotherPathShowsAToast() {
        TestApp.signIn()
        val controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        AppInitManager.haveJumpMain = true
        controller.newIntent(link("""{"liveId":"5004","content":7}"""))
        val room = TestApp.nextStarted(controller.get())
        assertEquals("5004", room.getStringExtra("liveId"))
        // Params that are not JSON open no room.
        controller.newIntent(link("not json"))
        assertNull(TestApp.nextStarted(controller.get()))

        controller.newIntent(link("{}", "other"))
        assertEquals("未知的跳转路径", ShadowToast.getTextOfLatestToast())
        assertNull(TestApp.nextStarted(controller.get()))
    }
}
