package com.evvilor.vlpwatchliveapp.common

import android.content.ClipboardManager
import android.content.Context
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.common.utils.ThreadUtil
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import app.room.ClipboardRoomDialog
import app.scan.SwitchCallback

class ClipboardDataManager {

    companion object{

        private val ignoreMap:HashMap<String,String> = HashMap<String,String>()

        fun getClipboardText(activity:Context){
            val accessToken = RetrofitCApi.getInstance().getAccessToken()
            if(accessToken == null){ //未授权
                return
            }
            ThreadUtil.runOnMainThread {
                try{
                    val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    if(clipboardManager.primaryClip ?.itemCount?:0 > 0){
                        val text = clipboardManager.primaryClip?.getItemAt(0) ?.text
                        if (text is String){
                            if(text.length > 0){
                                if(!ignoreMap.containsKey(text)){
                                    TXOnlineLogUtils.uploadTXLog("Live","检测到剪切板有数据","text:" + text)
                                    NetWorkPresenter.resolveSharePassword(text, SwitchCallback(4, text))
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    TXOnlineLogUtils.uploadTXLog("crash","弹出直播间失败","e:" + e.localizedMessage)
                }
            }
        }

        /**
         * The answer for a clipboard text: a room is offered in ClipboardRoomDialog on the current
         * screen unless a registered listener takes it; a text that gives no room is not resolved again.
         */
        fun onResolveRoomData(text: String, data: ResolveRoomData?) {
            // 无效的直播口令不再重复解析
            if(data == null || data.liveId == null || data.liveId == "0"){
                ignoreMap[text] = text
            }else{
                val currentActivity = BaseActivityManager.currenActivity
                if(currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed && !checkCallBack(data)){
                    val roomDialog: ClipboardRoomDialog = ClipboardRoomDialog()
                    roomDialog.roomData = data
                    roomDialog.enterCallback = null
                    currentActivity.supportFragmentManager.let { roomDialog.show(it) }
                }
            }
        }

        private val callbacks: ArrayList<ClipboardCheckLiveDataListener> = ArrayList<ClipboardCheckLiveDataListener>() //检测到剪切板直播数据时通知的监听器
        //返回是否处理数据
        fun checkCallBack(liveInfo: ResolveRoomData): Boolean {
            var result = false
            for (listener in callbacks) {
                if(listener.onClipboardReciveLiveData(liveInfo)){
                    result = true
                }
            }
            return result
        }
       fun registerClipboardCheckLiveDataListener(listener: ClipboardCheckLiveDataListener) {
            callbacks.add(listener);
        }


        fun unregisterClipboardCheckLiveDataListener(listener: ClipboardCheckLiveDataListener) {
            callbacks.remove(listener);
        }


    }

    interface ClipboardCheckLiveDataListener {
        fun onClipboardReciveLiveData(liveInfo: ResolveRoomData):Boolean
    }



}
