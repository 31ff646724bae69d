/*
 * Bottom sheet that lists the user's shops and lets one be picked as the current org.
 * onViewCreated binds the list and its tap handler, hooks up the close button, then requests the
 * shop list, so the adapter and callback are in place before any data can arrive. Tapping a shop
 * other than the current one reports the org change to LoginDataProvider, and every tap closes the
 * sheet.
 */
package com.evvilor.vlpwatchliveapp.ui.mine.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ClickDispatcher
import com.evvilor.common.base.BaseBottomDialog
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.mine.view.ChangeShopAdapter

class ChangeShopDialog : BaseBottomDialog() {

    private var shopListView: RecyclerView? = null
    val shopAdapter = ChangeShopAdapter()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createView(view)
        addListener()
        initData()
    }

    private fun addListener() {
        view?.findViewById<View?>(R.id.close_btn)?.setOnClickListener(ClickDispatcher(2, this))
    }

    private fun createView(view: View) {
        shopListView = view.findViewById(R.id.shop_list)
        shopListView?.layoutManager = GridLayoutManager(view.context, 1)
        shopListView?.adapter = shopAdapter
        // Only a different rootOrgId triggers notifyUserOrgIdChange, which gets the chosen shop
        // and the current orgNum; tapping the shop that is already current just closes the sheet.
        shopAdapter.onItemClickCallBack = {
            if (it.rootOrgId != LoginDataProvider.instance.orgId()) {
                //跟当前店铺不一样
                LoginDataProvider.instance.notifyUserOrgIdChange(it, LoginDataProvider.instance.orgNum)
            }
            dismiss()
        }
    }

    private fun initData() {
        // The list the callback hands over replaces the adapter's whole list.
        NetWorkPresenter.getShopOrgList({
           shopAdapter.refreshData(it)
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_change_shop
    }

    companion object {
        /** The close button's click (ClickDispatcher kind 2): closes the sheet. */
        fun onCancelClicked(dialog: ChangeShopDialog, view: View) = with(dialog) {
            dismiss()
        }
    }


}
