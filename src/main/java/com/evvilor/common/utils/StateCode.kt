/*
 * Shared result-code constants: local outcomes, the network success code and message, and one
 * service-specific code.
 */
package com.evvilor.common.utils

class StateCode {
    companion object {
        const val FAILED = -1
        const val ERROR = -2
        const val SUCCESS = 0
        const val NET_SUCCESS = 200
        const val NET_MSG = "success"

        /**
         * 直播间没有直播时长
         */
        const val LIVE_NO_LIVE_TIME_CODE=100301012
    }
}
