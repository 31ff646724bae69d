/*
 * Tests session handling in the network layer. A token past its refresh time is renewed in the
 * background, cached and restored after a restart. An expired login closes the main screen, clears
 * the token and leads to sign-in. checkTokenInvalid acts only on code 1003. DispatchInterceptor
 * adds the source, platform and token headers. The shop list binds the asked or a fallback org and
 * tells listeners. setUp starts the app and clears both the cached org id and the org info in
 * memory, so each shop test starts unbound.
 */
package com.evvilor.vlpwatchliveapp.network

import android.os.Looper
import com.caltetor.customer.MainActivity
import com.caltetor.customer.StartActivity
import com.caltetor.customer.ui.login.LoginActivity
import com.evvilor.common.cache.getStringCache
import com.evvilor.common.cache.putCache
import com.evvilor.common.net.DispatchInterceptor
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.common.net.RetrofitService
import com.evvilor.common.net.TokenBody
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp.ShopOrgData
import com.evvilor.vlpwatchliveapp.network.rsp.UserInfoRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.login.UserInfoChangeListener
import host.TestApp
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * A getter, so each use reads the current singleton.
     */
    private val api get() = RetrofitCApi.getInstance()

    @Before
    fun setUp() {
        TestApp.start()
        putCache(LoginDataProvider.orgIdCacheKey, "")
        LoginDataProvider.getInstance().orgInfo = null
    }

    @Test
    fun aTokenPastItsRefreshTimeIsRenewedStoredAndRestoredAfterARestart() {
        TestApp.signIn()
        val old = api.accessToken!!
        // refreshAfter is in seconds: now minus 3700 puts it a little over an hour in the past, so
        // the token is due for renewal.
        old.refreshAfter = System.currentTimeMillis() / 1000 - 3700
        // The refresh runs in the background: the old token is returned this time.
        assertSame(old, api.getAccessToken())
        TestApp.waitFor { api.accessToken !== old }
        val renewed = api.accessToken!!
        assertNotEquals(old.token, renewed.token)
        // The renewed token is written to the cache under "login_token".
        assertTrue("login_token".getStringCache()!!.contains(renewed.token))

        // A second start reloads the token from the cache, which must give the renewed one.
        TestApp.start()
        assertEquals(renewed.token, api.accessToken!!.token)
    }

    @Test
    fun anExpiredLoginClosesTheMainScreenClearsTheTokenAndOpensSignIn() {
        TestApp.signIn()
        // The test backend refuses this token from now on.
        backend.BackendServer.expire(api.accessToken!!.token)
        // MainActivity asks for the user info, which the backend now refuses with 1001.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // waitFor may time out without failing, so the next line asserts the result.
        TestApp.waitFor { main.isFinishing }
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted(main).component!!.className)
        assertNull(api.accessToken)
        // Sign-out stores an empty string under login_token rather than leaving the old value.
        assertEquals("", "login_token".getStringCache())

        // The app opened again (consent stored) goes on to sign-in, though the main screen was reached.
        putCache("agreementCacheKey", true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Idling the main looper for one second lets StartActivity's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted(start).component!!.className)
    }

    @Test
    fun checkTokenInvalidActsOnCode1003OrAnErrorBodyHoldingIt() {
        TestApp.signIn()
        // Code 500 in the body, a bare status 200, and a code 404 whose message holds other digits
        // must all leave the token in place.
        NetWorkPresenter.checkTokenInvalid("""{"code":500,"msg":"busy"}""".toResponseBody(), null)
        NetWorkPresenter.checkTokenInvalid(null, 200)
        NetWorkPresenter.checkTokenInvalid("""{"code":404,"msg":"room 10013 not found"}""".toResponseBody(), null)
        assertTrue(api.accessToken != null)
        // Only code 1003 in the body clears the token.
        NetWorkPresenter.checkTokenInvalid("""{"code":1003,"msg":"x"}""".toResponseBody(), null)
        assertNull(api.accessToken)

        TestApp.signIn()
        // A null body with status 1003 alone is enough too, and it clears the cached token as
        // well.
        NetWorkPresenter.checkTokenInvalid(null, 1003)
        assertNull(api.accessToken)
        assertEquals("", "login_token".getStringCache())
    }

    /** The request as the interceptor of kind for target hands it on. */
    private fun sent(kind: Int, target: Any, path: String = "customer/get-info"): Request {
        // A last interceptor records the request and answers 200 with an empty JSON object, so the
        // call never leaves the process; execute is synchronous, so seen is set when it returns.
        var seen: Request? = null
        OkHttpClient.Builder().addInterceptor(DispatchInterceptor(kind, target)).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build().newCall(Request.Builder().url(TestApp.baseUrl + path).build()).execute()
        return seen!!
    }

    @Test
    fun requestsCarrySourcePlatformAndTheTokenOnlyWhenThereIsOne() {
        // Kind 0 with the app's own client while signed out: source 6, platform 1, and no
        // authorization header.
        val signedOut = sent(0, api)
        assertEquals("6", signedOut.header("source"))
        assertEquals("1", signedOut.header("platform"))
        assertNull(signedOut.header("authorization"))
        // Kind 1 with RetrofitService sends source 17.
        assertEquals("17", sent(1, RetrofitService.getInstance()).header("source"))
        // With an expired token, the other client warns of it on each request but sign-in ones.
        val timeouts = { shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == "ActionTokenTimeOut" } }
        // accessExpire 1 makes this token expired for RetrofitService.
        RetrofitService.getInstance().setAccessToken(TokenBody().apply { token = "old"; accessExpire = 1 })
        val warned = timeouts()
        // A sign-in path is exempt, so it sends no new broadcast.
        sent(1, RetrofitService.getInstance(), "user/login")
        assertEquals(warned, timeouts())
        // Any other path sends exactly one more broadcast.
        sent(1, RetrofitService.getInstance())
        assertEquals(warned + 1, timeouts())
        // Clearing the token keeps the expired one out of later requests.
        RetrofitService.getInstance().setAccessToken(null)
        // No web host cached: the other client's default one.
        assertEquals(RetrofitService.Env.base_online_web_url1, RetrofitService.getInstance().baseWebUrl1)

        TestApp.signIn()
        // After sign-in, the authorization header carries the bare token.
        assertEquals(api.accessToken!!.token, sent(0, api).header("authorization"))
        // The app's own client sends them too: the backend knows the user only by that header.
        val answer: UserInfoRsp = api.optionApi(ApiBiz::class.java).getUserInfo().execute().body()!!
        assertEquals(200, answer.code)
    }

    /**
     * Records each org change as its root org id and count; changes to the user info itself are
     * ignored.
     */
    private class Heard : UserInfoChangeListener {
        val changes = ArrayList<Pair<String?, Int>>()
        override fun onUserInfoDidChange() {}
        override fun onUserOrgIdDidChange(orgData: ShopOrgData?, orgNum: Int) {
            changes.add(orgData?.rootOrgId to orgNum)
        }
    }

    /**
     * Blocks until the shop list call's callback has run.
     */
    private fun listShops(rootOrgId: String) {
        var done = false
        NetWorkPresenter.getShopOrgList({ done = true }, rootOrgId)
        TestApp.waitFor { done }
    }

    @Test
    fun theAskedShopIsBoundWithTheCountAndSurvivesARestart() {
        TestApp.signIn()
        val heard = Heard()
        LoginDataProvider.getInstance().registerUserInfoChangeListener(heard)
        // Asking for 3102 binds it and reports it once, with a count of 2.
        listShops("3102")
        LoginDataProvider.getInstance().unRegisterUserInfoChangeListener(heard)
        assertEquals(listOf("3102" to 2), heard.changes)
        assertEquals(2, LoginDataProvider.getInstance().orgNum)

        // With the org cleared in memory, getOrgInfo must load it again from the cache, which
        // holds 3102.
        LoginDataProvider.getInstance().orgInfo = null
        assertEquals("3102", LoginDataProvider.getInstance().getOrgInfo()!!.rootOrgId)
    }

    @Test
    fun withNoMatchAStoredShopIsKeptElseTheFirstIsBound() {
        TestApp.signIn()
        val heard = Heard()
        LoginDataProvider.getInstance().registerUserInfoChangeListener(heard)
        // 9999 matches no shop and none is stored, since setUp cleared it, so the first shop,
        // 3101, is bound.
        listShops("9999")
        assertEquals(listOf("3101" to 2), heard.changes)

        listShops("3102")
        // orgNum is zeroed so that the next list must set it again. With 9999 unmatched, the
        // stored 3102 stays, no change is reported, and the count goes back to 2.
        LoginDataProvider.getInstance().orgNum = 0
        listShops("9999")
        LoginDataProvider.getInstance().unRegisterUserInfoChangeListener(heard)
        assertEquals(listOf("3101" to 2, "3102" to 2), heard.changes)
        assertEquals("3102", LoginDataProvider.getInstance().orgId())
        assertEquals(2, LoginDataProvider.getInstance().orgNum)
    }
}
