/*
 * Robolectric tests of the path from the start screen through consent and sign-in to the tabbed
 * main screen. Each test begins from TestApp.start(). Dialogs are driven by clicking views in the
 * latest one still showing, and each step's outcome is read as the next activity started. Consent
 * is checked through the agreementCacheKey cache flag, sign-in through the login screen's WeChat
 * button and onResult, and the main screen through its four tabs and back handling.
 */
package com.caltetor.customer

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltetor.customer.ui.login.LoginActivity
import com.caltetor.customer.wxapi.WXEntryActivity
import com.evvilor.common.cache.getBooleanCache
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewFragment
import host.TestApp
import livehistory.HistoryFragment
import app.mine.MineFragment
import com.evvilor.vlpwatchliveapp.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    @Before
    fun setUp() = TestApp.start()

    /**
     * Dialogs dismissed earlier are skipped; null when none is showing.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    @Test
    fun firstLaunchAsksConsentAndItsLinksOpenTheAgreements() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The consent dialog appears asynchronously after the start screen is set up.
        TestApp.waitFor { shownDialog() != null }
        val dialog = shownDialog()!!
        dialog.findViewById<View>(R.id.privacy_user_agreement).performClick()
        // Each link opens WebviewActivity; the extras are matched as a string holding the page's
        // file name, whatever key carries it.
        val agreement = TestApp.nextStarted(start)
        assertEquals(WebviewActivity::class.java.name, agreement.component!!.className)
        assertTrue(agreement.extras.toString().contains("agreement.html"))
        dialog.findViewById<View>(R.id.privacy_policy).performClick()
        assertTrue(TestApp.nextStarted(start).extras.toString().contains("agreement-policy.html"))

        // Agreeing stores the flag, and the start screen closes; no one is signed in, so the next
        // screen is the login screen.
        dialog.findViewById<View>(R.id.privacy_agree).performClick()
        assertTrue("agreementCacheKey".getBooleanCache())
        TestApp.waitFor { start.isFinishing }
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted(start).component!!.className)

        // A second launch asks nothing and goes on.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The second launch finishes without asking; the first dialog is left out of the check
        // below, since it may still count as showing.
        TestApp.waitFor { again.isFinishing }
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it !== dialog })
    }

    @Test
    fun refusingConsentClosesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        TestApp.waitFor { shownDialog() != null }
        // Refusing closes the start screen and leaves the flag false.
        shownDialog()!!.findViewById<View>(R.id.privacy_refuse).performClick()
        TestApp.waitFor { start.isFinishing }
        assertTrue(start.isFinishing)
        assertFalse("agreementCacheKey".getBooleanCache())
    }

    @Test
    fun weChatSignInOpensTheMainScreenAndARefusedCodeStays() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The WeChat button starts an activity whose class is read from the intent it started.
        login.findViewById<View>(R.id.wxLoginBtnView).performClick()
        // The WeChat stand-in answers through the app's own entry activity.
        val toWeChat = TestApp.nextStarted(login)
        // That activity answers with an intent, which is then delivered to WXEntryActivity as
        // WeChat's answer would be.
        val weChat = Robolectric.buildActivity(Class.forName(toWeChat.component!!.className) as Class<android.app.Activity>, toWeChat).setup().get()
        val answer = TestApp.nextStarted(weChat)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        // Sign-in finishes asynchronously, so this waits for the login screen to start the main
        // screen.
        TestApp.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, TestApp.nextStarted(login).component!!.className)
        assertTrue(login.isFinishing)

        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The result code 0 comes with a code that is refused.
        second.onResult(0, "not-a-code")
        // A condition that never holds makes the wait run to its end, so any answer has had time
        // to arrive before the checks.
        TestApp.waitFor { false }
        assertNull(TestApp.nextStarted(second))
        assertFalse(second.isFinishing)
    }

    @Test
    fun mainScreenTabsShowTheirFragmentsAndBackMovesTheTaskBack() {
        TestApp.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = listOf(R.id.tabFirstView, R.id.tabSecondView, R.id.tabThirdView, R.id.tabFourthView)
        val texts = listOf(R.id.firstTextView, R.id.secondTextView, R.id.thirdTextView, R.id.fourthTextView)
        val icons = listOf(R.id.firstIconView, R.id.secondIconView, R.id.thirdIconView, R.id.fourthIconView)
        // Tabs are checked in order: history, mine, home, then the web page fragment.
        val fragments = listOf(HistoryFragment::class.java, MineFragment::class.java, HomeFragment::class.java, WebviewFragment::class.java)
        val selected = main.getColor(R.color.color_4B87EB)
        for (i in 0..3) {
            main.findViewById<View>(tabs[i]).performClick()
            TestApp.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container_main)?.javaClass == fragments[i] }
            assertEquals(fragments[i], main.supportFragmentManager.findFragmentById(R.id.fragment_container_main)!!.javaClass)
            for (j in 0..3) {
                // Only the selected tab has the highlight text colour and a selected icon.
                assertEquals(i == j, main.findViewById<TextView>(texts[j]).currentTextColor == selected)
                assertEquals(i == j, main.findViewById<ImageView>(icons[j]).isSelected)
            }
        }
        // Back on the main screen moves the task to the back instead of finishing the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }
}
