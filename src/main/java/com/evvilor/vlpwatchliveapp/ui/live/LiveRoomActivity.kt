/*
 * Opens a live room's web page inside the inherited web view, built from the live id and optional
 * sharing customer id that startActivity passes. checkLoadUrl loads the page, then fetches the
 * live details once and caches them in liveInfo for the title and the share dialog. While the
 * activity lives, a clipboard listener offers a dialog to switch to any other room found on the
 * clipboard.
 */
package com.evvilor.vlpwatchliveapp.ui.live

import android.content.Context
import android.content.Intent

import app.room.ClipboardRoomDialog

import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity

class LiveRoomActivity : WebviewActivity() {


    private var liveInfo: LiveDetailsBean? = null

    var liveId: String? = null
    private var shareCustomerId: String? = null



    override fun checkLoadUrl() {
        if (liveId == null) {
            // The intent fills liveId only when nothing has set it before; a missing extra becomes
            // the text "null", because toString is called on the nullable result.
            liveId = intent.getStringExtra("liveId").toString()
        }
        shareCustomerId = intent.getStringExtra("shareCustomerId")
        webUrl = "${RetrofitCApi.getInstance().baseWebUrl}page/${liveId}?token=${
            RetrofitCApi.getInstance().accessToken?.token
        }&liveId=${liveId}"
        // The customer id is appended only when the intent carried one, e.g.
        // "...&liveId=42&customerId=7".
        if (shareCustomerId != null) {
            webUrl = webUrl + "&customerId=$shareCustomerId"
        }

        webview?.loadUrl(
            this@LiveRoomActivity.webUrl!!
        )

        getLiveRoomInfo()
        // The access token is masked before the url is uploaded to the online log
        TXOnlineLogUtils.uploadTXLog("Live", "加载直播链接", "url:" + webUrl?.replace(Regex("token=[^&]*"), "token=***"))

        ClipboardDataManager.registerClipboardCheckLiveDataListener(clipboardListener)

        shouldChangeTitle = false
    }

    private fun getLiveRoomInfo(callback: ((LiveDetailsBean) -> Unit)? = null) {
        val cachedInfo = liveInfo
        // A cached result answers the callback at once with no request. Otherwise the response is
        // stored, sets the title, reaches the callback, and then triggers a shop list request for
        // the live's rootOrgId.
        if (cachedInfo != null) {
            callback?.invoke(cachedInfo)
            return
        }
        NetWorkPresenter.getLiveInfo("$liveId") { liveInfo ->
            this.liveInfo = liveInfo
            titleTextView?.text = liveInfo.name
            webTitle = liveInfo.name
            callback?.invoke(liveInfo)
            NetWorkPresenter.getShopOrgList(null, "${liveInfo.rootOrgId}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ClipboardDataManager.unregisterClipboardCheckLiveDataListener(clipboardListener)
    }

    companion object {
        fun startActivity(context: Context, liveId: String, customerId: String? = null) {
            val intent = Intent(context, LiveRoomActivity::class.java)
            TXOnlineLogUtils.uploadTXLog("Live", "进入直播间", "liveId:$liveId,customerId:$customerId")
            intent.run {
                // These keys match the ones checkLoadUrl reads.
                putExtra("liveId", liveId)
                putExtra("shareCustomerId", customerId)
            }
            context.startActivity(intent)
        }
    }

    override fun showShare(text: String?) {
        // The share dialog waits for the live details, which are fetched now if not yet cached.
        getLiveRoomInfo { liveInfo ->
            showShareDialog(text!!, liveInfo)
        }
    }

    private val clipboardListener = object :
        ClipboardDataManager.ClipboardCheckLiveDataListener {

        override fun onClipboardReciveLiveData(
            roomData: ResolveRoomData
        ): Boolean {
            // A dialog appears only for a different room; entering it finishes this activity, and
            // true is returned either way.
            if (roomData.liveId != liveId) {
                // 跳转新的直播间
                val dialog = ClipboardRoomDialog()
                dialog.roomData = roomData
                dialog.enterCallback = { finish() }
                dialog.show(BaseActivityManager.getCurrenActivity()!!.supportFragmentManager, "checkLiveRoom")
            }
            return true
        }

    }
}
