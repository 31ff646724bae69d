/*
 * Request body for wxLogin, holding the code that the login call sends.
 */
package com.evvilor.vlpwatchliveapp.network.req

data class LoginReqBody(
    var code: String? = null
)
