package com.evvilor.common.utils

import android.content.Context

/**
 * Facts about the installed app and the screen it runs on.
 */
object AppAnalyze {

    /**
     * True when version is newer than the installed versionName. Both are compared part by part
     * as numbers ("1.10.0" is newer than "1.9.2"); a missing part counts as 0 and any other
     * characters are ignored. A null or empty version is never newer.
     */
    fun checkAppUpdate(version: String?, context: Context): Boolean {
        if (version.isNullOrEmpty()) return false
        val current = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        val newParts = version.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val oldParts = current.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(newParts.size, oldParts.size)) {
            val diff = newParts.getOrElse(i) { 0 } - oldParts.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

    /** Screen width in pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in pixels. */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
