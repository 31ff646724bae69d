/*
 * Holds a user's account profile as nullable fields that all start as null and are filled by
 * whoever creates the model. It is declared Parcelable so it can be put in Android Parcels and
 * Intents.
 */
package com.evvilor.vlpwatchliveapp.ui.login

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class UserAccountModel : Parcelable {
    var openId //微信openId
            : String? = null
    var customerId //客户ID
            : String? = null
    var customerObfsId //用户标识
            : String? = null
    var truename //真实姓名
            : String? = null
    var authStatus //认证状态
            : Int? = null
    var nickname //昵称
            : String? = null
    var avatar //头像
            : String? = null
    var sex //性别
            : Int? = null
    var appId //微信appId
            : String? = null
    var mobile //手机号
            : String? = null
    var status //用户状态
            : Int? = null
    var isBlocked //是否被拉黑
            : Int? = null

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}
