/*
 * Tests the online event log. Records made before init are dropped, and start inits the log with
 * an https scheme. After sign-in, each record carries its module and event, a braced param, one
 * 32-character track id shared by all records, the version, the device, the customer ids and the
 * time fields. A refused login is logged with its access token masked, and a log client that
 * cannot make its folder stops its handler threads before the call returns. setUp gives each test
 * a fresh log folder and clears isInit, so start must init the log again.
 */
package com.evvilor.vlpwatchliveapp.common

import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import host.TestApp
import logclient.LogStore
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class EventLogTest {
    /**
     * The key that LogStore.read is called with in all three tests.
     */
    private val endpoint = "ap-shanghai.cls.tencentcs.com"

    @Before
    fun setUp() {
        System.setProperty("logservice.dir", Files.createTempDirectory("logservice").toString())
        TXOnlineLogUtils.isInit = false
    }

    @Test
    fun startInitsTheLogAndEachRecordIsKeptWithOneTrackId() {
        // isInit is still false here, so this record must not be stored.
        TXOnlineLogUtils.uploadTXLog("test", "before init")
        assertTrue(LogStore.read(endpoint).isEmpty())
        TestApp.start()
        assertTrue(TXOnlineLogUtils.isInit)
        assertEquals("https://", TXOnlineLogUtils.config!!.scheme)
        TestApp.signIn()
        NetWorkPresenter.getUserInfo()
        // Waits for the user info so that customerId and uid are set before the records are made,
        // since the first record must carry them.
        TestApp.waitFor { LoginDataProvider.instance.userInfo?.customerId != null }

        TXOnlineLogUtils.uploadTXLog("test", "first", "a:1")
        TXOnlineLogUtils.uploadTXLog("test", "second")
        val records = LogStore.read(endpoint).filter { it["module"] == "test" }
        assertEquals(listOf("first", "second"), records.map { it["event"] })
        val first = records[0]
        // The extra param "a:1" is stored wrapped in braces.
        assertEquals("{a:1}", first["param"])
        // The id has 32 characters and equals trackid and the second record's id, so one id covers
        // every record of the run.
        assertEquals(32, first["trackId"]!!.length)
        assertEquals(TXOnlineLogUtils.trackid, first["trackId"])
        assertEquals(first["trackId"], records[1]["trackId"])
        assertEquals("1.0.7", first["versionInfo"])
        assertTrue(first["deviceInfo"]!!.contains(",Android"))
        assertEquals(LoginDataProvider.instance.userInfo!!.customerId, first["customerId"])
        assertEquals(LoginDataProvider.instance.userInfo!!.customerObfsId, first["uid"])
        assertTrue(first.containsKey("datetime") && first.containsKey("__time__"))
    }

    @Test
    fun aRefusedLoginIsLoggedWithItsTokenMasked() {
        TestApp.start()
        // Port 0 lets the system choose a free loopback port, read back through
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            val body = """{"code":500,"msg":"busy","data":{"accessToken":"tok-secret","customerId":"c1","accessExpire":1,"refreshAfter":1}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        // Points the client at the local server, so this login reaches it.
        RetrofitCApi.getInstance().setEnv("http://127.0.0.1:${server.address.port}/")
        var done: Boolean? = null
        NetWorkPresenter.loginWX("code") { done = it }
        TestApp.waitFor { done != null }
        server.stop(0)
        assertEquals(false, done)
        val param = LogStore.read(endpoint).last { it["module"] == "login" }["param"]!!
        assertTrue(param.contains("\"accessToken\":\"***\"") && param.contains("busy"))
        assertFalse(param.contains("tok-secret"))
    }

    @Test
    fun aClientThatOutlastsItsCloseTimeoutStopsItsHandlersAndTheCallerGoesOn() {
        TestApp.start()
        // The log folder cannot be made, so the IO thread retries past the close timeout.
        val blocked = File.createTempFile("logservice", "")
        val dir = System.getProperty("logservice.dir")
        System.setProperty("logservice.dir", File(blocked, "dir").path)
        // Threads alive before the upload; the client's threads are found by taking the difference
        // afterwards.
        val before = Thread.getAllStackTraces().keys
        TXOnlineLogUtils.uploadTXLog("closing", "unsent")
        // The folder is restored as soon as the upload call returns, so the next records go to a
        // usable folder.
        System.setProperty("logservice.dir", dir)
        // Only threads whose names start with log-client-s or log-client-f count as the client's
        // handlers.
        val handlers = (Thread.getAllStackTraces().keys - before).filter { it.name.startsWith("log-client-s") || it.name.startsWith("log-client-f") }
        // The thread list is the failure message, so it names any handler still alive.
        assertTrue(handlers.toString(), handlers.none { it.isAlive })
    }
}
