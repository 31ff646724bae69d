/*
 * Holds the session token and its expiry times, with setters under put-prefixed JVM names so they
 * don't clash with the property setters Kotlin generates, and prints itself as JSON.
 */
package com.evvilor.common.net

import com.evvilor.common.utils.GsonUtils

class TokenBody {
    var token: String = ""

    //customerId 用户id accessExpire token过期时间 refreshAfter 需要刷新token的时间
    var customerId: String? = null
    /**
     * Times are in seconds, because checkToken multiplies them by 1000. Null and 0 both count as
     * already past.
     */
    var accessExpire: Long? = 0L
    var refreshAfter: Long? = 0L

    @JvmName("putToken") fun setToken(token: String) { this.token = token }
    @JvmName("putCustomerId") fun setCustomerId(customerId: String?) { this.customerId = customerId }
    @JvmName("putAccessExpire") fun setAccessExpire(accessExpire: Long?) { this.accessExpire = accessExpire }
    @JvmName("putRefreshAfter") fun setRefreshAfter(refreshAfter: Long?) { this.refreshAfter = refreshAfter }

    override fun toString(): String {

        return GsonUtils.toJson(this)
    }

}
