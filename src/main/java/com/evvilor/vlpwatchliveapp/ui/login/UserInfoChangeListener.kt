/*
 * Callbacks that LoginDataProvider fires after storing new user or organization data.
 */
package com.evvilor.vlpwatchliveapp.ui.login

import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp.ShopOrgData

interface UserInfoChangeListener {
    fun onUserInfoDidChange()
    fun onUserOrgIdDidChange(orgData: ShopOrgData?, orgNum: Int = 0)
}
