/*
 * Keeps the logged-in user's account data and the selected shop organization in one process-wide
 * instance, and fans changes out to registered listeners. Callers store new data through the
 * notify methods, which set the fields first and then call each listener in registration order, so
 * listeners reading the instance see the new values. The selected organization is also saved as
 * JSON under orgIdCacheKey, and getInstance reloads it from that cache whenever the in-memory copy
 * is null. logout drops the in-memory user, the organization and all listeners.
 */
package com.evvilor.vlpwatchliveapp.ui.login

import com.google.gson.Gson
import com.evvilor.common.cache.getStringCache
import com.evvilor.common.cache.putCache
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp.ShopOrgData
import java.util.ArrayList

class LoginDataProvider {

    var userInfo: UserAccountModel? = null
    var orgInfo: ShopOrgData? = null //select organization data
    var customerAssetAcctId = "0" //用户资产账户ID

    private val wxCallbacks: ArrayList<IWxRspCallback> = ArrayList<IWxRspCallback>()

    private val userInfoChangeCallBack: ArrayList<UserInfoChangeListener> =
        ArrayList<UserInfoChangeListener>()

    var orgNum = 0

    @JvmName("userInfoOf") fun getUserInfo() = userInfo
    @JvmName("orgInfoOf") fun getOrgInfo() = orgInfo
    @JvmName("orgNumOf") fun getOrgNum() = orgNum
    @JvmName("putOrgNum") fun setOrgNum(orgNum: Int) { this.orgNum = orgNum }
    @JvmName("putCustomerAssetAcctId") fun setCustomerAssetAcctId(id: String) { customerAssetAcctId = id }

    /**
     * orgNum, customerAssetAcctId and the cached organization JSON are left as they are, and every
     * listener must register again after this.
     */
    fun logout() {
        userInfo = null
        orgInfo = null
        wxCallbacks.clear()
        userInfoChangeCallBack.clear()
    }

    fun registerWxListener(callback: IWxRspCallback) {
        wxCallbacks.add(callback)
    }

    fun unRegisterWxListener(callback: IWxRspCallback) {
        wxCallbacks.remove(callback)
    }

    fun registerUserInfoChangeListener(callback: UserInfoChangeListener) {
        userInfoChangeCallBack.add(callback)
    }

    fun unRegisterUserInfoChangeListener(callback: UserInfoChangeListener) {
        userInfoChangeCallBack.remove(callback)
    }

    /**
     * Listeners must not register or unregister while being notified, because the ArrayList
     * iterator fails on changes made during the loop.
     */
    fun notifyWxRsp(errCode: Int, result: Any) {
        val iterator: Iterator<*> = wxCallbacks.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as IWxRspCallback).onResult(errCode, result)
        }
    }

    fun notifyUserInfoChange(userInfo: UserAccountModel) {
        this.userInfo = userInfo
        val iterator: Iterator<UserInfoChangeListener> = userInfoChangeCallBack.iterator()
        while (iterator.hasNext()) {
            val listener: UserInfoChangeListener = iterator.next()
            listener.onUserInfoDidChange()
        }
    }

    fun notifyUserOrgIdChange(orgInfo: ShopOrgData, orgNum: Int = 0) {
        this.orgInfo = orgInfo
        this.orgNum = orgNum
        // The JSON is written only when rootOrgId is set, so an organization without one updates
        // memory and listeners but leaves the previous cache entry in place.
        if (orgInfo.rootOrgId != null) {
            val orgIdCacheJsonStr = Gson().toJson(orgInfo)
            putCache(orgIdCacheKey, orgIdCacheJsonStr)
        }
        val iterator: Iterator<*> = userInfoChangeCallBack.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as UserInfoChangeListener).onUserOrgIdDidChange(orgInfo, orgNum)
        }
    }

    /**
     * Gives "0" both when no organization is selected and when it has no rootOrgId.
     */
    fun orgId(): String = orgInfo?.rootOrgId ?: "0"

    object SingleHolder {
        val mInstance = LoginDataProvider()
    }

    companion object {
        const val orgIdCacheKey = "orgIdCacheKey"

        @JvmStatic
        val instance: LoginDataProvider
            @JvmName("instance")
            get() = getInstance()

        @JvmStatic
        fun getInstance(): LoginDataProvider {
            val manager: LoginDataProvider =
                SingleHolder.mInstance
            // Every access checks this, so once logout nulls orgInfo, the next call restores it
            // from the cache unless that entry was cleared too.
            if (manager.orgInfo == null) {
                manager.orgInfo = Gson().fromJson(orgIdCacheKey.getStringCache(), ShopOrgData::class.java)
            }
            return manager
        }
    }
}
