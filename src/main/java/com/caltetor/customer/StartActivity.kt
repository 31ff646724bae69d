package com.caltetor.customer

import listeners.ClipboardListener

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.cache.getBooleanCache
import com.evvilor.common.cache.mmkInit
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import com.caltetor.customer.ui.login.LoginActivity

import java.net.URLDecoder

import kotlinx.coroutines.launch

/**
 * 应用启动后第一个页面
 * */
class StartActivity : BaseActivity() {
    companion object {
        const val defaultMode = 0
        /**
         * Both pages are addressed relative to RetrofitCApi's web base URL.
         */
        fun openAgreement(activity: StartActivity, type: Int) {
            // type: 1:用户协议 其他:隐私政策
            if (type == 1) {
                val url = RetrofitCApi.getInstance().baseWebUrl + "agreement.html"
                WebviewActivity.startActivity(activity, url, "星视用户协议")
            } else {
                val url = RetrofitCApi.getInstance().baseWebUrl + "agreement-policy.html"
                WebviewActivity.startActivity(activity, url, "星视隐私政策")
            }
        }
    }

    /**
     * 是否隐私允许
     */
    private val cacheKey = "agreementCacheKey"
    override fun createViewResId(): Int {
        return R.layout.activity_start
    }

    override fun initListener() {
    }

    private fun navigateNext(isAgreen: Boolean) {
        AppInitManager.init(this)
        TXOnlineLogUtils.uploadTXLog("init", "StartActivity load")
        // The token is read once, before any delay. The choice between the login and main screens
        // reflects the state at this moment, not one second later.
        val isLoggedOut = RetrofitCApi.getInstance().getAccessToken() == null
        // Runs before navigation so a link can be stored in AppInitManager.intentData, or a room
        // opened, before the next screen starts.
        handleIntent(intent)
        // While the main screen is open, handleIntent has closed this screen (opening a linked
        // room): the main screen below shows again, and a second one would cover the room.
        if (isFinishing && BaseActivityManager.getMainActivity()?.isFinishing == false) return
        if (isAgreen) {
            // 已同意
            Handler(Looper.getMainLooper()).postDelayed({
                if (isLoggedOut) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }, 1000)
            return
        }
        if (isLoggedOut) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    @Override
    override fun initData() {
        // The same string serves as the storage name for mmkInit and as the key of the agreement
        // flag read next, which defaults to false.
        mmkInit(cacheKey, this)
        val isAgree: Boolean = getBooleanCache(cacheKey, false)
        if (!isAgree) {
            val activity: StartActivity = this
                // MyCondition.await suspends this coroutine until the user answers the dialog;
                // lifecycleScope cancels the wait if the activity is destroyed first. Only true
                // continues to navigateNext.
                lifecycleScope.launch {
                    val myCondition = MyCondition()
                        InitCoroutine(activity, myCondition).showPrivacyPolicyDialog()
                    val resultVal:Boolean = myCondition.await()
                    if (resultVal) {
                        navigateNext(resultVal)
                    } else {
                        activity.finish()
                    }
                }
        } else {
            navigateNext(true)
        }
        // onDestroy removes this same listener instance.
        ClipboardDataManager.registerClipboardCheckLiveDataListener(clipboardListener)
    }

    /**
     * 处理从外链进入
     */
    private fun handleIntent(intent: Intent?) {
        // With no link, the screen closes only if the main screen has already been opened;
        // otherwise navigateNext goes on to route the user.
        if (intent?.data == null) {
            if (AppInitManager.haveJumpMain) {
                finish()
            }
            return
        }
        val uri: Uri = intent.data!!
        // Only links with scheme vlebocustomer and host page are parsed; anything else falls
        // through to the final haveJumpMain check. Query parameters whose value is null are left
        // out of params.
        if (uri.scheme.equals("vlebocustomer") && uri.host.equals("page")) {
            val path: String? = uri.path
            val params: MutableMap<String, String?> = mutableMapOf()
            // 获取所有查询参数
            uri.queryParameterNames.forEach { paramName ->
                uri.getQueryParameter(paramName)?.let { value ->
                    params[paramName] = value
                }
            }
            if (path == "/live") {
                // The JSON describing the room arrives URL-encoded in the params query parameter.
                val paramsStr = URLDecoder.decode(params["params"] ?: "", "UTF-8")
                // Without a token, the JSON is kept in AppInitManager.intentData for later use and
                // no room opens now.
                if (RetrofitCApi.getInstance().getAccessToken() == null) {
                    // 未登录
                    AppInitManager.intentData = paramsStr
                } else {
                    // Malformed params open no room; this screen closes as after any link.
                    val jsonDate =
                        try {
                            Gson().fromJson(
                                paramsStr,
                                MutableMap::class.java
                            )
                        } catch (e: JsonParseException) {
                            null
                        } ?: return finish()
                    // A missing liveId key yields an empty id after toString.
                    val liveId = jsonDate["liveId"] ?: ""
                    // 已登录
                    if (!AppInitManager.haveJumpMain) {
                        // 未跳转主页面
                        AppInitManager.intentData = paramsStr
                    } else {
                        // Reached only after MainActivity has set haveJumpMain, so the room opens
                        // over the main screen. A content value that is a String is also passed to
                        // resolveSharePassword, whose callback is empty.
                        LiveRoomActivity.startActivity(
                            this,
                            liveId.toString(),
                            null
                        )
                        val sharePassword = jsonDate["content"]
                        if (sharePassword != null && sharePassword is String) {
                            NetWorkPresenter.resolveSharePassword(sharePassword) {
                            }
                        }

                    }
                }
            } else {
                // Any other path on the handled scheme only shows a toast.
                Toast.makeText(this, "未知的跳转路径", Toast.LENGTH_SHORT).show()
            }
        }
        // Once the main screen exists, this start screen always closes after a link, leaving the
        // main screen or the new room on top.
        if (AppInitManager.haveJumpMain) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ClipboardDataManager.unregisterClipboardCheckLiveDataListener(
            clipboardListener
        )
    }

    /**
     * A link delivered to the existing instance goes straight to handleIntent, without
     * navigateNext's routing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Created with the activity, before initData registers it.
     */
    val clipboardListener = ClipboardListener()
}
