package com.caltetor.customer.ui.login

import android.view.View
import app.scan.SwitchCallback
import com.caltetor.customer.R
import com.evvilor.common.base.BaseActivity
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.login.IWxRspCallback
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import wechat.WeChatHelper

/**
 * 微信登录页: the button asks WeChat for a code; a code from WeChat signs in through
 * NetWorkPresenter.loginWX, and SwitchCallback kind 3 opens the main screen on success.
 */
class LoginActivity : BaseActivity(), IWxRspCallback {

    override fun createViewResId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        LoginDataProvider.getInstance().registerWxListener(this)
    }

    override fun initListener() {
        findViewById<View>(R.id.wxLoginBtnView).setOnClickListener {
            WeChatHelper.getInstance().login()
        }
    }

    /**
     * Only a granted sign-in carries a code; a refused or cancelled one leaves this screen as it is.
     */
    override fun onResult(errorCode: Int, data: Any?) {
        if (errorCode == BaseResp.ErrCode.ERR_OK && data is String && data.isNotEmpty()) {
            NetWorkPresenter.loginWX(data, SwitchCallback(3, this))
        }
    }

    override fun onDestroy() {
        LoginDataProvider.getInstance().unRegisterWxListener(this)
        super.onDestroy()
    }
}
