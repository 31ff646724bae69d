package com.evvilor.vlpwatchliveapp.common

import android.content.Context
import android.text.TextUtils
import com.evvilor.common.ToastUtil
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.utils.AppAnalyze
import com.evvilor.common.utils.ThreadUtil
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.AppVisionRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import com.evvilor.vlpwatchliveapp.ui.dialog.AppUploadDialog

object VLBUpdateUtil {

    fun checkUpdate(isManual: Boolean = false, callBack: ((Boolean) ->Unit)? = null) {
        @Suppress("UNCHECKED_CAST")
        NetWorkPresenter.checkAppUpdate(VlbUpdateInvoker(isManual, callBack) as (AppVisionRsp.AppData) -> Unit)
    }

    /**
     * The check's answer: store requests follow data.ns, then on the main thread a newer version
     * opens the update dialog (forced when status is 1) and a manual check (isManual) with none
     * says so; callBack hears that the check is done.
     */
    @JvmStatic
    fun handleAppData(data: AppVisionRsp.AppData, isManual: Boolean, callBack: ((Boolean) -> Unit)?): Any {
            isStoreRequest  = data.ns == "1"
            ThreadUtil.runOnMainThread({
                if(BaseActivityManager.currenActivity != null){
                    val activity = BaseActivityManager.currenActivity as Context
                    if(AppAnalyze.checkAppUpdate(data.version,activity) && data.url != null){
                        try {
                            updateApp(activity,data.url,data.content,data.status?.toInt() == 1)
                        }catch ( e:Exception){
                            // 更新弹窗失败时忽略
                        }
                    }else{
                        if(isManual){
                            ToastUtil.show(activity,"暂无版本更新", 2000)
                        }
                    }
                }
                invokeCallback(callBack, null)
            })
        return Unit
    }

    private fun invokeCallback(callBack: ((Boolean) -> Unit)?, data: ResolveRoomData?) {
        callBack?.let {
            it(true)
        }
    }

    var isStoreRequest:Boolean = false

    fun updateApp(context: Context, url: String?, content: String?,forceUpdate:Boolean){
        var finalContent:String? = null
        if(TextUtils.isEmpty(content)){
            finalContent = "修复已知问题，优化用户体验"
        }else{
            finalContent = content;
        }
        val dialog = AppUploadDialog().bindData(finalContent.toString(), forceUpdate , url.toString())
        if(BaseActivityManager.currenActivity != null && !BaseActivityManager.currenActivity!!.isFinishing){
            dialog.show(BaseActivityManager.currenActivity!!.supportFragmentManager,"AppUpload")
        }
    }

}
