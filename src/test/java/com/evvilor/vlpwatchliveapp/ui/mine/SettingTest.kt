/*
 * Robolectric tests of SettingActivity opened over a signed-in MainActivity. They cover logging
 * out, account deletion, the agreement pages and window insets. confirm() waits for and returns
 * the newest showing dialog that has an ok_button. assertSignedOut lists every piece of state that
 * both exit paths must clear: cached user and org info, cached keys, the access token, both
 * activities and the jump flag.
 */
package com.evvilor.vlpwatchliveapp.ui.mine

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.caltetor.customer.MainActivity
import com.caltetor.customer.R
import com.caltetor.customer.ui.login.LoginActivity
import com.evvilor.common.ResourceIds
import com.evvilor.common.cache.getStringCache
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private lateinit var main: MainActivity
    private lateinit var setting: SettingActivity

    @Before
    fun setUp() {
        TestApp.startSignedIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until both org and user info are loaded, so the later null checks in
        // assertSignedOut show that the sign-out cleared them.
        TestApp.waitFor { LoginDataProvider.getInstance().orgInfo != null && LoginDataProvider.getInstance().userInfo != null }
        // The settings screen is built after main, so main stays in the background, where
        // assertSignedOut expects it to be finishing.
        setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    private fun confirm(): Dialog {
        // The dialog may show after a queued step, so the test waits first and then picks the last
        // matching dialog.
        TestApp.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.ok_button) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.ok_button) != null }
    }

    private fun assertSignedOut() {
        assertNull(LoginDataProvider.getInstance().userInfo)
        assertNull(LoginDataProvider.getInstance().orgInfo)
        // A cleared cache key reads back as an empty string.
        assertEquals("", "login_token".getStringCache())
        assertEquals("", LoginDataProvider.orgIdCacheKey.getStringCache())
        assertNull(RetrofitCApi.getInstance().getAccessToken())
        // Signing out must start LoginActivity from the settings screen.
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted(setting)!!.component!!.className)
        assertTrue(setting.isFinishing && main.isFinishing)
        assertFalse(AppInitManager.haveJumpMain)
    }

    @Test
    fun logOutAsksThenClearsTheSessionAndOpensSignIn() {
        setting.findViewById<View>(R.id.btn_logout).performClick()
        val ask = confirm()
        assertEquals("确定退出登录当前账号吗？", ask.findViewById<TextView>(R.id.content_textView).text)
        // Cancel closes the question and leaves the session and the screen untouched.
        ask.findViewById<View>(R.id.cancel_button).performClick()
        TestApp.waitFor { !ask.isShowing }
        assertFalse(setting.isFinishing)
        assertTrue(LoginDataProvider.getInstance().userInfo != null)

        setting.findViewById<View>(R.id.btn_logout).performClick()
        // Confirming the same question signs out at once, with no further wait before the checks.
        confirm().findViewById<View>(R.id.ok_button).performClick()
        assertSignedOut()
    }

    @Test
    fun accountSignOutAsksSendsTheRequestAndLogsOut() {
        setting.findViewById<View>(R.id.btn_sign_out).performClick()
        val ask = confirm()
        // Account deletion uses the same confirm dialog, with the 7-day deletion warning as its
        // text.
        assertEquals("账户将在7天内永久注销，注销后无法恢复，数据将被清除", ask.findViewById<TextView>(R.id.content_textView).text)
        ask.findViewById<View>(R.id.ok_button).performClick()
        // The toast and the log out follow the request's answer.
        assertFalse(setting.isFinishing)
        assertTrue(TestApp.waitFor { setting.isFinishing })
        // The toast has a custom view, so its text is read from its toastInfo view rather than as
        // plain toast text.
        assertEquals("已提交，等待平台处理", ShadowToast.getLatestToast().view!!.findViewById<TextView>(ResourceIds.id.toastInfo).text)
        assertSignedOut()
    }

    @Test
    fun agreementPagesOpenWithTheirTitlesAndBackCloses() {
        setting.findViewById<View>(R.id.privacy_view).performClick()
        val privacy = TestApp.nextStarted(setting)!!
        // Both agreement URLs are baseWebUrl followed by a fixed page name, and each is passed
        // with its own title.
        assertEquals(RetrofitCApi.getInstance().baseWebUrl + "agreement-policy.html", privacy.getStringExtra("WebUrl"))
        assertEquals("隐私政策", privacy.getStringExtra("WebTitle"))
        setting.findViewById<View>(R.id.service_agreement_view).performClick()
        val agreement = TestApp.nextStarted(setting)!!
        assertEquals(RetrofitCApi.getInstance().baseWebUrl + "agreement.html", agreement.getStringExtra("WebUrl"))
        assertEquals("服务协议", agreement.getStringExtra("WebTitle"))

        setting.findViewById<View>(R.id.iv_back).performClick()
        // The back icon finishes the settings screen.
        assertTrue(setting.isFinishing)
    }

    @Test
    fun settingsKeepsItsContentAboveTheNavigationBar() {
        // The root's insets listener (InsetsSurfaceListener) pads only the bottom, by the system bars.
        val bars = androidx.core.view.WindowInsetsCompat.Builder()
            .setInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(0, 60, 0, 48)).build()
        val root = setting.getRootView()!!
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(root, bars)
        // The insets (0, 60, 0, 48) become padding (0, 0, 0, 48). The top inset is dropped and
        // only the bottom is applied.
        assertEquals(listOf(0, 0, 0, 48), listOf(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom))
    }
}
