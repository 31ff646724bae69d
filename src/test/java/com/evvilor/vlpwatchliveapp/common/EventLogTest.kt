package com.evvilor.vlpwatchliveapp.common

import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import host.TestApp
import logclient.LogStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class EventLogTest {
    private val endpoint = "ap-shanghai.cls.tencentcs.com"

    @Before
    fun setUp() {
        System.setProperty("logservice.dir", Files.createTempDirectory("logservice").toString())
        TXOnlineLogUtils.isInit = false
    }

    @Test
    fun startInitsTheLogAndEachRecordIsKeptWithOneTrackId() {
        TXOnlineLogUtils.uploadTXLog("test", "before init")
        assertTrue(LogStore.read(endpoint).isEmpty())
        TestApp.start()
        assertTrue(TXOnlineLogUtils.isInit)
        TestApp.signIn()
        NetWorkPresenter.getUserInfo()
        TestApp.waitFor { LoginDataProvider.instance.userInfo?.customerId != null }

        TXOnlineLogUtils.uploadTXLog("test", "first", "a:1")
        TXOnlineLogUtils.uploadTXLog("test", "second")
        val records = LogStore.read(endpoint).filter { it["module"] == "test" }
        assertEquals(listOf("first", "second"), records.map { it["event"] })
        val first = records[0]
        assertEquals("{a:1}", first["param"])
        assertEquals(32, first["trackId"]!!.length)
        assertEquals(TXOnlineLogUtils.trackid, first["trackId"])
        assertEquals(first["trackId"], records[1]["trackId"])
        assertEquals("1.0.7", first["versionInfo"])
        assertTrue(first["deviceInfo"]!!.contains(",Android"))
        assertEquals(LoginDataProvider.instance.userInfo!!.customerId, first["customerId"])
        assertEquals(LoginDataProvider.instance.userInfo!!.customerObfsId, first["uid"])
        assertTrue(first.containsKey("datetime") && first.containsKey("__time__"))
    }
}
