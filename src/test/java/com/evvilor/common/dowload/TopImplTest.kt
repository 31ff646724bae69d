/*
 * Runs TopImpl against a loopback HttpServer on a free port, sending GET and POST requests through
 * asyncMessage and downloading a file through FileDownloader. Callbacks are wrapped in
 * AsyncTaskCallback together with the result class the response is parsed into, and they record
 * what they receive. waitFor polls for those records while it advances the main looper. The server
 * is stopped after every test.
 */
package com.evvilor.common.dowload

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.liulishuo.filedownloader.services.FileDownloadService
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/**
 * An empty BaseResult subclass; the echoed text arrives in its data field.
 */
class EchoResult : BaseResult()

/** A request whose baseUrl is the loopback test server (BaseRequest lets only subclasses set it). */
class LocalGet(base: String?) : GetMessageRequest() { init { baseUrl = base } }
class LocalPost(base: String) : PostMessageRequest() { init { baseUrl = base } }

@RunWith(RobolectricTestRunner::class)
class TopImplTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 makes the system pick a free port, and base reads the chosen port back.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val base get() = "http://127.0.0.1:" + server.address.port

    /**
     * Polls up to 200 times, sleeping 25 ms and advancing the main looper by 50 ms each time, so
     * callbacks posted there run. On timeout it returns quietly, and the assertions that follow
     * report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun getAndPostHandTheParsedResultToTheCallback() {
        // The server answers with the method, the query and the body it received.
        server.createContext("/echo") { ex ->
            val data = ex.requestMethod + " " + ex.requestURI.query + " " + ex.requestBody.readBytes().decodeToString()
            // The reply is JSON with code, statusCode and data, and data holds the echo.
            val body = com.google.gson.Gson().toJson(mapOf("code" to 7, "statusCode" to 200, "data" to data)).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        val results = ArrayList<Any>()
        val callback = object : ICompletedCallback<BaseRequest, EchoResult> {
            override fun onSuccess(request: BaseRequest, result: EchoResult) { results += result.data }
            override fun onFailure(request: BaseRequest, e: TopException) { results += e.code }
        }
        // The callback is declared over BaseRequest, so it is cast to the request type
        // AsyncTaskCallback expects.
        @Suppress("UNCHECKED_CAST")
        val cb = AsyncTaskCallback(EchoResult::class.java, callback as ICompletedCallback<GetMessageRequest, EchoResult>)
        val top = TopImpl(app)
        top.asyncMessage(LocalGet(base).apply { path = "/echo"; addParams("room", 5) }, cb)
        waitFor { results.size == 1 }
        top.asyncMessage(LocalPost(base).apply { path = "/echo"; addParams("y", "z"); requestType = PostMessageRequest.RequestType.JSON }, cb)
        waitFor { results.size == 2 }
        // No base url, and a server that refuses the path: both reach onFailure.
        top.asyncMessage(LocalGet(null), cb)
        top.asyncMessage(LocalGet(base).apply { path = "/missing" }, cb)
        waitFor { results.size == 4 }
        // The GET carries room=5 in the query and an empty body. The JSON POST has no query, which
        // prints as null, and sends {"y":"z"} as its body. The request with no base url fails with
        // COMPLETED_NO_API_FAIL, and the unregistered path gets a 404 from the server.
        assertEquals(listOf("GET room=5 ", "POST null {\"y\":\"z\"}", TopConstant.RESP_CODE.COMPLETED_NO_API_FAIL, 404), results)
    }

    @Test
    fun downloadsAFileWithProgressAndCompletion() {
        // 300,000 bytes whose values count upward and wrap, because toByte keeps only the low 8
        // bits.
        val bytes = ByteArray(300_000) { it.toByte() }
        server.createContext("/app.apk") { ex ->
            ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Android binds FileDownloader's service; the host hands it the service's binder.
        val svc = FileDownloadService.SeparateProcessService::class.java
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, svc), Robolectric.setupService(svc).onBind(Intent()))
        val top = TopImpl(app)
        // The downloader is created before asyncDownload is called.
        top.createDownloader()
        val file = File(app.filesDir, "app.apk")
        var done: DownRes? = null
        var error: TopException? = null
        var progress = 0L
        val request = top.asyncDownload(DownloadRequest("$base/app.apk", file.path), AsyncTaskCallback(DownRes::class.java,
            object : ICompletedCallback<DownloadRequest, DownRes> {
                override fun onSuccess(request: DownloadRequest, result: DownRes) { done = result }
                override fun onFailure(request: DownloadRequest, e: TopException) { error = e }
            }, IProgressCallback<DownloadRequest> { _, soFar, _ -> progress = soFar }))
        waitFor { done != null || error != null }
        assertNull(error)
        // A started download has a non-zero id. Success reports data true and status 200, and the
        // file matches the served bytes exactly.
        assertTrue(request.downloadId != 0)
        assertEquals(true, done!!.data)
        assertEquals(200, done!!.statusCode)
        assertTrue(progress > 0)
        assertTrue(bytes.contentEquals(file.readBytes()))
    }
}
