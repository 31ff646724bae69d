/*
 * Checks crash collection end to end: app start installs the handler returned by
 * CrashCollectInvoker as the default uncaught-exception handler and inits the online log. A crash
 * on a worker thread is then written to a report file under files/crash, sent as a "crash" log
 * record, and still passed on to the handler that was installed before init. The log service
 * folder is pointed at a fresh temporary one before start.
 */
package com.evvilor.vlpwatchliveapp

import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import host.TestApp
import logclient.LogStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class CrashCollectTest {
    @Test
    fun startRegistersTheHandlerWhichRecordsACrashAndPassesItOn() {
        System.setProperty("logservice.dir", Files.createTempDirectory("logservice").toString())
        // The handler found before the test is put back after the crash so that later tests keep
        // it.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        TestApp.start()
        assertSame(CrashCollectInvoker().invoke(), Thread.getDefaultUncaughtExceptionHandler())
        assertTrue(TXOnlineLogUtils.isInit)

        // As at a process start: the handler found installed is the one a crash is passed on to.
        val passedOn = ArrayList<Throwable>()
        // Installed before init, so init finds it as the previous handler and passes the crash on
        // to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        val app = RuntimeEnvironment.getApplication()
        CrashCollectHandler.getInstance().init(app)
        val thread = Thread({ throw IllegalStateException("boom in worker") }, "worker")
        thread.start()
        // join returns only after the worker has died, so the handler has already run when the
        // asserts begin.
        thread.join()
        Thread.setDefaultUncaughtExceptionHandler(before)

        assertEquals("boom in worker", passedOn.single().message)
        // The crash folder must hold exactly one report, with the thread name and the exception
        // line.
        val report = File(app.filesDir, "crash").listFiles()!!.single().readText()
        assertTrue(report.contains("thread:worker") && report.contains("IllegalStateException: boom in worker"))
        val record = LogStore.read("ap-shanghai.cls.tencentcs.com").single { it["module"] == "crash" }
        assertTrue(record["param"]!!.contains("boom in worker"))
    }
}
