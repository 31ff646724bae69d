package com.caltetor.customer.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import wechat.WeChatHelper

/**
 * 微信回调页: WeChat starts `<package>.wxapi.WXEntryActivity` with its answer. The answer goes to
 * LoginDataProvider.notifyWxRsp (a sign-in answer with its code, any other with its error text),
 * and this screen closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (WeChatHelper.getInstance().api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        val result: Any = if (resp is SendAuth.Resp) resp.code ?: "" else resp.errStr ?: ""
        LoginDataProvider.getInstance().notifyWxRsp(resp.errCode, result)
        finish()
    }
}
