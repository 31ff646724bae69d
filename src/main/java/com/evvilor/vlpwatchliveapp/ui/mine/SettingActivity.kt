/*
 * Shows the settings screen and runs its five entries: back, service agreement, privacy policy,
 * logout and account cancellation. Each entry view gets its own SettingClickListener with a
 * distinct number, and the static companion functions hold the click bodies, each running with the
 * activity as receiver. Logout and cancellation first show a confirmation dialog and act only on
 * confirm. Logout clears the login state held in LoginDataProvider, the caches and the API client,
 * and then replaces the app's screens with LoginActivity. Cancellation sends a request through
 * NetWorkPresenter.
 */
package com.evvilor.vlpwatchliveapp.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import app.callbacks.InsetsSurfaceListener
import androidx.core.view.WindowInsetsCompat
import com.evvilor.common.ToastUtil
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.cache.putCache
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import com.caltetor.customer.ui.login.LoginActivity
import app.scan.SwitchCallback

class SettingActivity : BaseActivity() {
    public override fun createViewResId(): Int {
        return R.layout.activity_my_setting
    }

    override fun initData() {
    }

    /**
     * The numbers 0 to 4 separate the five entries, so each listener can tell which entry was
     * tapped.
     */
    override fun initListener() {
        findViewById<View>(R.id.btn_logout).setOnClickListener(SettingClickListener(this, 3))
        findViewById<View>(R.id.btn_sign_out).setOnClickListener(SettingClickListener(this, 4))
        findViewById<View>(R.id.privacy_view).setOnClickListener(SettingClickListener(this, 2))
        findViewById<View>(R.id.service_agreement_view).setOnClickListener(SettingClickListener(this, 1))
        findViewById<View>(R.id.iv_back).setOnClickListener(SettingClickListener(this, 0))
    }

    /**
     * Runs only from the logout dialog's confirm button.
     */
    fun loginout() {
        LoginDataProvider.instance.logout()
        putCache("login_token", "")
        // Emptying this entry keeps LoginDataProvider.getInstance from restoring the old
        // organization the next time orgInfo is null.
        putCache(LoginDataProvider.Companion.orgIdCacheKey, "")
        RetrofitCApi.instance.accessToken = null
        // The login screen is started before the current screens finish, so the app still has a
        // screen to show.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
        // The main activity is finished only when BaseActivityManager still holds a reference to
        // it.
        val mainActivity: Activity? = BaseActivityManager.mainActivity
        if (mainActivity != null) {
            mainActivity.finish()
        }
        AppInitManager.haveJumpMain = false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The insets listener is attached only when the base class provides a root view.
        val rootView: View? = this.getRootView()
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, InsetsSurfaceListener(0))
        }
    }

    fun showShortToast(msg: String) {
        ToastUtil.show(this, msg, 2)
    }

    /**
     * The dialog warns that the account is deleted for good within seven days, and nothing is sent
     * unless the user confirms.
     */
    fun signOut() {
        ConfirmDialogFragment.newInstance(
            "提示", "账户将在7天内永久注销，注销后无法恢复，数据将被清除",
            "确定", "取消", object : BaseDialogFragment.OnClickListener {
                override fun onConfirm() {
                    NetWorkPresenter.requestSignOut(SwitchCallback(5, this@SettingActivity))
                }

                override fun onCancel() {
                }
            }).show(this.getSupportFragmentManager(), "signOut")
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }

        /** The root view's insets listener body: InsetsSurfaceListener runs it for kinds other than 1, 3 and 5. */
        @JvmStatic
        fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            //为底部系统栏留出空间
            v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            // The insets are returned unchanged so child views still receive them; for a 48 px
            // bottom system bar, the view gets padding (0, 0, 0, 48).
            return insets
        }

        /** Click bodies that SettingClickListener runs, one per setting entry. */
        @JvmStatic
        fun onBackClick(activity: SettingActivity, view: View) = with(activity) {
            // Only closes this screen, returning to whatever activity is below it.
            finish()
        }

        @JvmStatic
        fun onAgreementClick(activity: SettingActivity, view: View) = with(activity) {
            // The page name is appended straight to baseWebUrl with no separator added, so the
            // base must already end with one.
            val localUrl: String =
                RetrofitCApi.instance.baseWebUrl + "agreement.html"
            WebviewActivity.Companion.startActivity(this, localUrl, "服务协议")
        }

        @JvmStatic
        fun onPrivacyClick(activity: SettingActivity, view: View) = with(activity) {
            val localUrl: String =
                RetrofitCApi.instance.baseWebUrl + "agreement-policy.html"
            WebviewActivity.Companion.startActivity(this, localUrl, "隐私政策")
        }

        @JvmStatic
        fun onLogoutClick(activity: SettingActivity, view: View) = with(activity) {
            // Only onConfirm calls loginout; cancelling just dismisses the dialog, which is shown
            // under the tag "logout".
            ConfirmDialogFragment.newInstance(
                "提示",
                "确定退出登录当前账号吗？",
                "确定",
                "取消",
                object : BaseDialogFragment.OnClickListener {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        loginout()
                    }
                }).show(this.getSupportFragmentManager(), "logout")
        }

        @JvmStatic
        fun onSignOutClick(activity: SettingActivity, view: View) = with(activity) {
            // Hands off to signOut, which shows its own confirmation dialog before any request is
            // sent.
            signOut()
        }
    }
}
