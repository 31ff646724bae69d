/*
 * Request body for signOut. By default it sends source 1 and content "1".
 */
package com.evvilor.vlpwatchliveapp.network.req

data class SignOutBody(
    var source: Int = 1,
    var content: String = "1",
)
