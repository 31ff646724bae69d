package com.evvilor.vlpwatchliveapp.ui.mine

object SettingSignOut {
    /**
     * Result of the account sign-out request (SwitchCallback kind 5): tells the user it was
     * submitted, then logs out.
     */
    @JvmStatic
    fun onSignOutResult(activity: SettingActivity, success: Boolean) = with(activity) {
        showShortToast("已提交，等待平台处理")
        loginout()
    }
}
