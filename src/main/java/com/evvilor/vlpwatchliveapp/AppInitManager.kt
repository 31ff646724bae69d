package com.evvilor.vlpwatchliveapp

import android.content.Context
import com.evvilor.common.ToastUtil
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.cache.getStringCache
import com.evvilor.common.cache.CacheStartUp
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.common.net.RetrofitService
import com.evvilor.common.net.TokenBody
import com.evvilor.common.utils.GsonUtils
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import wechat.WeChatHelper

/**
 * 应用初始化: what the app needs before its first request, done once per process.
 */
object AppInitManager {

    /**
     * Settings (system properties) that point the APIs and the web pages elsewhere, e.g. at a
     * backend on this machine: `http://127.0.0.1:8080/`. Each must end in "/". Unset, the URLs
     * written in RetrofitCApi and RetrofitService stay.
     */
    const val BASE_URL_KEY = "vlb.baseUrl"
    const val WEB_URL_KEY = "vlb.webUrl"

    var isInit = false

    /** Collects uncaught exceptions (CrashCollectInvoker hands out the one handler). */
    @Suppress("UNCHECKED_CAST")
    private val crashHandler by lazy(CrashCollectInvoker() as () -> CrashCollectHandler)

    /**
     * Set once MainActivity is reached; StartActivity then opens deep links at once.
     */
    var haveJumpMain = false

    /**
     * The params JSON of a deep link that came before sign-in or before the main screen.
     */
    var intentData: String? = null

    fun init(context: Context) {
        if (isInit) {
            return
        }
        val app = context.applicationContext
        CacheStartUp().create(app)
        ToastUtil.initContext(app)
        System.getProperty(BASE_URL_KEY)?.let {
            RetrofitCApi.getInstance().setEnv(it)
            // The default client: the bundled raw certificate is for the maker's test servers.
            RetrofitService.getInstance().setRelease(true)
            RetrofitService.getInstance().setEnv(it)
        }
        System.getProperty(WEB_URL_KEY)?.let {
            RetrofitCApi.getInstance().baseWebUrl = it
        }
        // The token of the last sign-in (loginWX and refreshToken store it).
        val token = GsonUtils.toObject("login_token".getStringCache(), TokenBody::class.java)
        if (token != null && token.token.isNotEmpty()) {
            RetrofitCApi.getInstance().setAccessToken(token)
        }
        NetWorkPresenter.register()
        TXOnlineLogUtils.initTXLog(app)
        crashHandler.init(app)
        WeChatHelper.register(app)
        isInit = true
    }

    /**
     * Closes the start (splash) screen if it is still open once the main screen shows, then opens
     * the room of a link kept in intentData, as StartActivity.handleIntent does after that point.
     */
    fun dismissSplashAd() {
        for (activity in BaseActivityManager.activityList.toList()) {
            if (activity.TAG == "StartActivity" && !activity.isFinishing) {
                activity.finish()
            }
        }
        val main = BaseActivityManager.getMainActivity() ?: return
        val paramsStr = intentData ?: return
        // Cleared first, so the room opens once.
        intentData = null
        val jsonDate = try {
            Gson().fromJson(paramsStr, MutableMap::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: return
        LiveRoomActivity.startActivity(main, (jsonDate["liveId"] ?: "").toString(), null)
        val sharePassword = jsonDate["content"]
        // Only a string content is resolved as a share password.
        if (sharePassword is String) {
            NetWorkPresenter.resolveSharePassword(sharePassword) {
            }
        }
    }
}
