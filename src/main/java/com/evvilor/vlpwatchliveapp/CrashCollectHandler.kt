package com.evvilor.vlpwatchliveapp

import android.content.Context
import android.os.Build
import com.evvilor.common.LogUtil
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Collects uncaught exceptions: each one is written to a report under the app's files folder
 * (crash/crash-<time>.txt) and sent to the event log under the "crash" module, then handed to the
 * handler that was installed before, so the process still ends as it would have.
 */
class CrashCollectHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Installs this handler as the default one; calling it again keeps the first previous handler.
     */
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val writer = StringWriter()
            throwable.printStackTrace(PrintWriter(writer))
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            val report = "time:$time\nthread:${thread.name}\ndevice:${Build.MODEL},Android${Build.VERSION.RELEASE}\n$writer"
            context?.let {
                val dir = File(it.filesDir, "crash")
                dir.mkdirs()
                File(dir, "crash-${System.currentTimeMillis()}.txt").writeText(report)
            }
            TXOnlineLogUtils.uploadTXLog("crash", "应用崩溃", "thread:${thread.name},e:$writer")
        } catch (e: Throwable) {
            LogUtil.e("CrashCollectHandler", "crash report failed", e)
        }
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        private val INSTANCE = CrashCollectHandler()

        @JvmStatic
        fun getInstance(): CrashCollectHandler = INSTANCE
    }
}
