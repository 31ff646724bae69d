/*
 * Exposes methods that page script in a WebView can call through DSBridge. Each call is relayed to
 * the registered IJsCallback listeners as an event name plus the raw message. Listeners are added
 * and removed with registerCallback and unRegisterCallback, and every call reaches all of them in
 * registration order. Most methods reply synchronously by echoing the message. album and
 * screenCapture instead pass their CompletionHandler on, so a listener can reply later.
 */
package com.evvilor.vlpwatchliveapp.ui.webview

import android.webkit.JavascriptInterface

import com.evvilor.common.LogUtil

import wendu.dsbridge.CompletionHandler

class JsApi {
    companion object {
        const val EVENT_SELECT_COLOR = "changeColor"
        const val EVENT_OPEN_UPDATE_ALBUM = "openAndUpdateAlbum"
        const val EVENT_SCREEN_CAPTURE = "screenCapture"
        const val EVENT_SAVE_IMAGE = "saveImage"
        const val EVENT_SHARE = "share"
        const val EVENT_GET_IMAGE = "androidAlbum"
        const val EVENT_OPEN_CAMERA_FOR_IMAGE = "androidCamera"
        const val EVENT_BACK_HOME = "backHome"
        const val EVENT_FINISH = "finish"
        const val EVENT_CHANGE_PWD_LOGIN_OUT = "loginOut"
        const val EVENT_CLOSE_DIALOG = "closeDialog"

        /**
         * Prefix of a data URI for a base64-encoded PNG; the base64 text is appended after it.
         */
        const val IMAGE_HEAD = "data:image/png;base64,"
        const val IMAGE_MIME_TYPE = "image/png"
    }

    /**
     * A listener registered twice is kept twice and notified twice; remove drops one occurrence
     * per call.
     */
    private val callbacks = arrayListOf<IJsCallback>()

    private fun notifyCallback(
        event: String,
        msg: Any?,
        handler: CompletionHandler<Any>?
    ) {
        // Synchronous methods pass a null handler, so listeners cannot reply through it for those
        // events.
        callbacks.forEach { it.jsCallNative(event, msg, handler) }
    }

    @JavascriptInterface
    fun album(msg: Any, handler: CompletionHandler<Any>) {
        LogUtil.d("JsApi", "album")
        notifyCallback(EVENT_OPEN_UPDATE_ALBUM, msg, handler)
    }

    @JavascriptInterface
    fun share(msg: Any): String {
        LogUtil.d("JsApi", "share")
        notifyCallback(EVENT_SHARE, msg, null)
        // The reply only echoes the message: msg "x" returns "x［syn call］". Listener results never
        // reach the page this way.
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun androidAlbum(msg: Any): String {
        LogUtil.d("JsApi", "androidAlbum")
        notifyCallback(EVENT_GET_IMAGE, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun finish(msg: Any): String {
        LogUtil.d("JsApi", "finish:$msg")
        notifyCallback(EVENT_FINISH, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun loginOut(msg: Any): String {
        LogUtil.d("JsApi", "loginOut")
        notifyCallback(EVENT_CHANGE_PWD_LOGIN_OUT, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun backHome(msg: Any): String {
        LogUtil.d("JsApi", "backHome:$msg")
        notifyCallback(EVENT_BACK_HOME, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun androidCamera(msg: Any): String {
        LogUtil.d("JsApi", "androidCamera")
        notifyCallback(EVENT_OPEN_CAMERA_FOR_IMAGE, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun scanQRCode(msg: Any): String {
        LogUtil.d("JsApi", "scanQRCode")
        // scanQRCode, shareByPassword, shareCode and createPayment send literal event names with
        // no constant, so listeners must match these exact strings.
        notifyCallback("scanQRCode", msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun closeDialog(msg: Any): String {
        LogUtil.d("JsApi", "closeDialog:$msg")
        notifyCallback(EVENT_CLOSE_DIALOG, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun shareByPassword(msg: Any): String {
        notifyCallback("shareByPassword", msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun shareCode(msg: Any): String {
        notifyCallback("shareCode", msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun changeColor(msg: Any): String {
        LogUtil.d("JsApi", "changeColor:$msg")
        notifyCallback(EVENT_SELECT_COLOR, msg, null)
        return "$msg［syn call］"
    }

    @JavascriptInterface
    fun screenCapture(msg: Any, handler: CompletionHandler<Any>) {
        LogUtil.d("JsApi", "screenCapture:$msg")
        // As in album, the handler is passed to listeners for a later reply.
        notifyCallback(EVENT_SCREEN_CAPTURE, msg, handler)
    }

    @JavascriptInterface
    fun createPayment(msg: Any): String {
        LogUtil.d("JsApi", "createPayment")
        notifyCallback("createPayment", msg, null)
        return "$msg［syn call］"
    }

    fun registerCallback(callback: IJsCallback) {
        callbacks.add(callback)
    }

    fun unRegisterCallback(callback: IJsCallback) {
        callbacks.remove(callback)
    }
}
