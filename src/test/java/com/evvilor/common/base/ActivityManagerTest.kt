/*
 * Tests BaseActivityManager's response to an expired sign-in, and BaseActivity's create path when
 * persistent state is passed. Dropping the access token makes getUserInfo's answer close every
 * tracked screen and start LoginActivity. A second expired answer then removes the sign-in screen
 * from the list without finishing it. CountingActivity counts initData calls, so a double setup
 * would show.
 */
package com.evvilor.common.base

import android.os.PersistableBundle
import androidx.test.platform.app.InstrumentationRegistry
import com.caltetor.customer.MainActivity
import com.caltetor.customer.ui.login.LoginActivity
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen that counts how often BaseActivity sets it up. */
class CountingActivity : BaseActivity() {
    /**
     * Raised in initData, so its value is the number of times BaseActivity ran setup.
     */
    var setUps = 0
    override fun createViewResId() = com.caltetor.customer.R.layout.activity_start
    override fun initListener() {}
    override fun initData() { setUps++ }
}

@RunWith(RobolectricTestRunner::class)
class ActivityManagerTest {
    @Before
    fun setUp() = TestApp.start()

    @Test
    fun anExpiredSignInClosesOtherScreensButKeepsTheSignInScreen() {
        TestApp.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val other = Robolectric.buildActivity(com.evvilor.vlpwatchliveapp.ui.mine.SettingActivity::class.java).setup().get()
        // With no token, getUserInfo is answered as an expired sign-in. Both screens close, and
        // main starts LoginActivity.
        RetrofitCApi.getInstance().setAccessToken(null)
        NetWorkPresenter.getUserInfo()
        assertTrue(TestApp.waitFor { main.isFinishing })
        assertTrue(other.isFinishing)
        val toLogin = TestApp.nextStarted(main)!!
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        // A second expired answer arrives once the sign-in screen is open: it stays.
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        NetWorkPresenter.getUserInfo()
        // The login screen leaves activityList but is not finished.
        assertTrue(TestApp.waitFor { !BaseActivityManager.activityList.contains(login) })
        assertFalse(login.isFinishing)
    }

    @Test
    fun aScreenCreatedWithPersistentStateIsSetUpOnce() {
        val activity = Robolectric.buildActivity(CountingActivity::class.java).get()
        // Passing a PersistableBundle calls the two-argument onCreate. initData must still run
        // exactly once.
        InstrumentationRegistry.getInstrumentation().callActivityOnCreate(activity, null, PersistableBundle())
        assertEquals(1, activity.setUps)
    }
}
