/*
 * Shows the user's organisation home page in the inherited web view, with a store-name label and a
 * change-shop button. onCreateView inflates the layout, and initView wires the views and builds
 * the url from the current organisation and access token. It also registers the fragment for
 * user-info changes until onDestroyView. When the organisation changes, onUserOrgIdDidChange
 * rebuilds the same url, reloads it and refreshes the label and button.
 */
package com.evvilor.vlpwatchliveapp.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.listeners.ClickDispatcher

import com.evvilor.common.base.BaseActivity
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.login.UserInfoChangeListener
import com.evvilor.vlpwatchliveapp.ui.mine.dialog.ChangeShopDialog
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewFragment

class HomeFragment(activity: BaseActivity? = null) : WebviewFragment(activity), UserInfoChangeListener {
    var storeNametextView: TextView? = null
    var changeShopBtn: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_home,
            container, false
        )
        initView(view)
        return view
    }

    private fun initView(view: View) {
        rootView = view

        setupWebView()

        storeNametextView = view.findViewById(R.id.store_name)
        storeNametextView?.text = LoginDataProvider.getInstance().orgInfo?.name

        changeShopBtn = view.findViewById(R.id.change_shop)
        // The button shows only when the user has more than one organisation; an orgNum of 1 hides
        // it with GONE, so it takes no space.
        changeShopBtn?.visibility =
            if (LoginDataProvider.getInstance().orgNum > 1) View.VISIBLE else View.GONE


        LoginDataProvider.getInstance().registerUserInfoChangeListener(this)

        // Falls back to "0" when orgInfo or its rootOrgId is null; a null token is interpolated as
        // the text "null", e.g. baseWebUrl + "org/0/home?source=app&token=null".
        val rootOrgId = LoginDataProvider.getInstance().orgInfo?.rootOrgId ?: "0"
        webUrl = "${RetrofitCApi.getInstance().baseWebUrl}org/$rootOrgId/home?source=app&token=${
            RetrofitCApi.getInstance().accessToken?.token
        }"
        checkLoadUrl()
        checkNavigationBar()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView, so organisation changes stop reaching a
        // fragment whose views are gone.
        LoginDataProvider.getInstance().unRegisterUserInfoChangeListener(this)
    }

    override fun initListener() {
        changeShopBtn?.setOnClickListener(ClickDispatcher(1, this))
    }

    override fun onUserInfoDidChange() {
    }

    override fun onUserOrgIdDidChange(shopListData: ShopOrgListRsp.ShopOrgData?, index: Int) {
        val rootOrgId = LoginDataProvider.getInstance().orgInfo?.rootOrgId ?: "0"
        webUrl = "${RetrofitCApi.getInstance().baseWebUrl}org/$rootOrgId/home?source=app&token=${
            RetrofitCApi.getInstance().accessToken?.token
        }"
        webview?.loadUrl(
            this@HomeFragment.webUrl!!
        )
        // Clears the back history, so going back does not return to the previous organisation's
        // pages.
        webview?.clearHistory()
        changeShopBtn?.visibility =
            if (LoginDataProvider.getInstance().orgNum > 1) View.VISIBLE else View.GONE
        // The label takes its name from the argument rather than orgInfo; a null argument empties
        // it.
        storeNametextView?.text = shopListData?.name
    }

    companion object {
        /** The change-shop button: the list of the user's shops to switch to. */
        @JvmStatic
        fun onChangeShopClicked(fragment: HomeFragment, view: View) = with(fragment) {
            ChangeShopDialog().show(fragmentManager)
        }
    }
}
