/*
 * Tests MqttMgr against an embedded Moquette broker on a free loopback port, with MqttService's
 * binder handed to Robolectric. startMgr sets the server URI property, initialises the singleton
 * manager with a main-looper Handler, and registers a listener that records topics and fail codes.
 * One test subscribes, publishes and swaps listeners, and another checks the retry count with no
 * broker running. A third test only round-trips TopicParams through a Parcel.
 */
package com.evvilor.common.mqtt

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import com.evvilor.common.utils.StateCode
import io.moquette.broker.Server
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptSubscribeMessage
import io.moquette.broker.config.MemoryConfig
import org.eclipse.paho.android.service.MqttService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class MqttMgrTest {

    private val app = RuntimeEnvironment.getApplication()
    private val topics = ArrayList<String>()
    private val fails = ArrayList<Int>()

    /** Runs the main looper (and the delayed retries posted on it) until [done] or about 10 s. */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun startMgr(port: Int): MqttMgr {
        // Android binds MqttService for MqttAndroidClient; the host hands it the service's binder.
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MqttService::class.java), service.onBind(Intent()))
        // Set before init and subTopic, pointing the manager at the chosen local port.
        System.setProperty(MqttConstant.SERVER_URI_KEY, "tcp://127.0.0.1:$port")
        val mgr = MqttMgr.getInstance()
        mgr.init(app, Handler(Looper.getMainLooper()))
        // The listener property is initialised when the test object is built, so it already exists
        // when startMgr runs.
        mgr.registerMessage(listener)
        return mgr
    }

    private val listener = object : IMqttMessage {
        override fun onMessage(topic: String, event: MqttEvent) { topics += topic }
        override fun onFail(code: Int, msg: String) { fails += code }
    }

    private fun params() = TopicParams().apply {
        subTopic = MqttConstant.Topic.updateTopic; userName = "viewer"; password = "pw".toCharArray()
    }

    @Test
    fun connectsSubscribesAndHandsUpdateMessagesToListeners() {
        // A free port is found by binding a socket to port 0 and closing it, which leaves the port
        // open for the broker.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val broker = Server()
        var subscribed = ""
        broker.startServer(MemoryConfig(Properties().apply {
            put("host", "127.0.0.1"); put("port", "$port"); put("allow_anonymous", "true")
            put("persistence_enabled", "false"); put("telemetry_enabled", "false")
        }), listOf(object : AbstractInterceptHandler() {
            override fun getID() = "test"
            override fun onSessionLoopError(error: Throwable) {}
            override fun onSubscribe(msg: InterceptSubscribeMessage) { subscribed = msg.topicFilter }
        }))
        try {
            val mgr = startMgr(port)
            mgr.subTopic(params())
            waitFor { subscribed.isNotEmpty() }
            assertEquals("update_topic", subscribed)
            // Subscribed: a message published to update_topic comes back to the listener parsed.
            mgr.publishMessage(PublishParams().apply { topic = "update_topic"; msg = "{\"topic\":\"v2\"}" })
            waitFor { topics.isNotEmpty() }
            assertEquals("update_topic", topics.first())
            assertTrue(fails.isEmpty())
            // An unregistered listener hears no more, while one still registered does.
            val later = ArrayList<String>()
            mgr.registerMessage(object : IMqttMessage {
                override fun onMessage(topic: String, event: MqttEvent) { later += topic }
                override fun onFail(code: Int, msg: String) {}
            })
            mgr.unregisterMessage(listener)
            mgr.publishMessage(PublishParams().apply { topic = "update_topic"; msg = "{\"topic\":\"v3\"}" })
            waitFor { later.isNotEmpty() }
            assertEquals(listOf("update_topic"), later)
            // The listener that was unregistered still holds only the first topic.
            assertEquals(1, topics.size)
            mgr.reConnect() // still connected: nothing changes
            mgr.release()
        } finally {
            broker.stopServer()
        }
    }

    @Test
    fun failedConnectsAreReportedAndRetriedThreeTimes() {
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val mgr = startMgr(port)
        mgr.subTopic(params())
        // No broker: the first attempt and three retries 5 s apart each reach onFail, then it stops.
        waitFor { fails.size >= 4 }
        // Moves the looper 20 s ahead, well past any further retry. It then sleeps and idles so
        // that results from other threads are delivered. Exactly four FAILED codes must be
        // recorded, and no more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(List(4) { StateCode.FAILED }, fails)
        mgr.release()
    }

    @Test
    fun topicParamsKeepTheirPasswordThroughAParcel() {
        val parcel = Parcel.obtain()
        params().writeToParcel(parcel, 0)
        // Rewinds the parcel to the start so the CREATOR reads what was just written.
        parcel.setDataPosition(0)
        val read = TopicParams.CREATOR.createFromParcel(parcel)
        assertEquals("viewer", read.userName)
        assertEquals("pw", String(read.password))
    }
}
