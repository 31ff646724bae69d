package com.evvilor.common.utils

import android.content.Context

/**
 * Screen size and the installed app's version.
 */
object AppAnalyze {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * True when version (dotted numbers such as "1.2.10") is newer than the installed versionName.
     */
    fun checkAppUpdate(version: String?, context: Context): Boolean {
        if (version.isNullOrEmpty()) return false
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        val remote = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val local = installed.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(remote.size, local.size)) {
            val diff = remote.getOrElse(i) { 0 } - local.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
