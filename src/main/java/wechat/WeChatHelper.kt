package wechat

import android.content.Context
import android.graphics.Bitmap
import com.evvilor.common.utils.App
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.caltetor.customer.R

/**
 * 微信 SDK 封装：登录、分享网页、打开小程序。WeChat answers arrive in wxapi.WXEntryActivity.
 */
class WeChatHelper {

    /**
     * The SDK handle, registered at app start (or here, on first use).
     */
    val api: IWXAPI?
        get() = wxApi ?: register(App.getApplication())

    /**
     * Asks WeChat for a sign-in code; the answer reaches LoginDataProvider.notifyWxRsp.
     */
    fun login(): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "login" + System.currentTimeMillis()
        return api?.sendReq(req) ?: false
    }

    /**
     * Shares a web page to a WeChat chat, with the bitmap as its thumbnail when there is one.
     */
    fun share(url: String, bitmap: Bitmap?, title: String?, desc: String?): Boolean {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = desc
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        return api?.sendReq(req) ?: false
    }

    /**
     * Opens a page of the mini program whose original id is given (e.g. to pay an order).
     */
    fun openMiniProgram(context: Context, originalId: String?, path: String): Boolean {
        val req = WXLaunchMiniProgram.Req()
        req.userName = originalId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        return api?.sendReq(req) ?: false
    }

    companion object {
        private const val THUMB_SIZE = 120

        private var wxApi: IWXAPI? = null

        /**
         * The shared helper; callers that find it null create one and set it.
         */
        var instance: WeChatHelper? = null

        @JvmStatic
        @JvmName("obtain")
        fun getInstance(): WeChatHelper = instance ?: WeChatHelper().also { instance = it }

        /**
         * 注册到微信, with the app id of the wechat_app_id string.
         */
        @JvmStatic
        fun register(context: Context): IWXAPI {
            val appId = context.getString(R.string.wechat_app_id)
            // No check of the WeChat app's signature, so any WeChat build can answer.
            val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, false)
            api.registerApp(appId)
            wxApi = api
            return api
        }
    }
}
