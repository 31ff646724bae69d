package com.evvilor.vlpwatchliveapp.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.evvilor.common.LogUtil
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import logclient.ClientConfig
import logclient.CompletionCallback
import logclient.LogClient
import logclient.SendResult
import logcore.ConfigOption
import logcore.LogItem
import logcore.LogMessage
import logerror.BatchSizeException
import logerror.LogUploadException
import network.IpAddressUtils
import util.KotlinUtil

@SuppressLint("StaticFieldLeak")
object TXOnlineLogUtils {
    var config :ClientConfig? = null
    var isInit: Boolean = false
    var context: Context? = null
    fun initTXLog(context: Context) {
        this.context = context;
        val logConfig = ClientConfig()
        logConfig.option = ConfigOption.DEFAULT
        logConfig.batchSizeBytes = 512 * 1024
        logConfig.batchCount = 4 * 1024
        logConfig.lingerMs = 2 * 1000
        logConfig.retries = 10
        logConfig.maxReservedAttempts = 10 + 1
        logConfig.baseRetryBackoffMs = (100).toLong()
        logConfig.maxRetryBackoffMs = (50 * 1000).toLong()
        val endpoint = "ap-shanghai.cls.tencentcs.com"
        KotlinUtil.checkParam(endpoint, "endpoint")
        val secretId = "YOUR_SECRET_ID"
        KotlinUtil.checkParam(secretId, "secretId")
        val secretKey = "YOUR_SECRET_KEY"
        KotlinUtil.checkParam(secretKey, "secretKey")
        logConfig.endpoint = endpoint
        logConfig.scheme = "https://"
        while (logConfig.endpoint != null && logConfig.endpoint.endsWith("/")) {
            logConfig.endpoint = logConfig.endpoint.substring(0, logConfig.endpoint.length - 1)
        }
        if (IpAddressUtils.isIpAddress(logConfig.endpoint)) {
            throw IllegalArgumentException(
                "EndpointInvalid",
                Exception("The ip address is not supported")
            )
        }
        logConfig.secretId = secretId
        logConfig.secretKey = secretKey
        logConfig.securityToken = ""
        logConfig.sourceIp = ""
        config = logConfig
        isInit = true
    }


    @SuppressLint("SimpleDateFormat")
    fun uploadTXLog(module: String, logStr: String, params: String? = null) {
        if (isInit) {
            val message = LogItem()
            val logContent = LogMessage.DEFAULT.toBuilder()
            message.content = logContent
            val timeSecond = Date().time / 1000
            logContent.bitField = logContent.bitField or 1
            logContent.time = timeSecond
            logContent.onChanged()
            message.putContent("trackId", trackid)
            message.putContent("module", module)
            message.putContent("event", logStr)
            val date: Date = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val strDate: String = sdf.format(date)
            message.putContent("datetime", strDate)
            try {
                message.putContent(
                    "versionInfo",
                    context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            message.putContent("deviceInfo", Build.MODEL + "," + "Android" + Build.VERSION.RELEASE)
            var uid: String? =
                LoginDataProvider.instance.userInfo?.customerObfsId
            if (uid != null && !TextUtils.isEmpty(uid)) {
                message.putContent("uid", uid)
            }
            uid = LoginDataProvider.instance.userInfo?.customerId
            if (uid != null && !TextUtils.isEmpty(uid)) {
                message.putContent("customerId", uid)
            }
            params?.let {
                message.putContent("param", "{$it}")
            }
            val logGroup = ArrayList<LogItem>()
            logGroup.add(message)
            val client = LogClient(config)
            val callback: CompletionCallback =
                object : CompletionCallback{
                    override fun onCompletion(result: SendResult?) {
                        LogUtil.d("hswtest", "上传日志result=$result")
                    }
                }
            try {
                push(client, logGroup, callback)
            } catch (e: LogUploadException) {
                e.printStackTrace()
            }
        }
    }

    private fun push(client: LogClient, logGroup: List<LogItem>, callback: CompletionCallback) {

        var exception: LogUploadException? = null
        if (logGroup.isEmpty()) {
            throw IllegalArgumentException("logItems cannot be empty")
        }
        val logGroupSize = logGroup.size
        if (logGroupSize > 10000) {
            throw BatchSizeException(
                "the log list size is " + logGroupSize +
                        " which exceeds the MAX_BATCH_COUNT " + 10000
            )
        }

        // 写入待发送队列，期间记录进行中的写入数
        val accumulator = client.accumulator
        val appendsInProgress = accumulator.appendsInProgress
        appendsInProgress.incrementAndGet()
        try {
            accumulator.append(logGroup, callback)
        } finally {
            appendsInProgress.decrementAndGet()
        }

        // 关闭客户端：依次等待IO线程池、成功与失败处理线程结束
        val successThread = client.successHandler
        try {
            val timeout = client.closeTimeout()
            val start = System.currentTimeMillis()
            val ioPool = client.ioPool
            (ioPool.executor as ExecutorService).shutdown()
            val isTerminated: Boolean = (ioPool.executor as ExecutorService).awaitTermination(
                timeout,
                TimeUnit.MILLISECONDS
            )
            if (!isTerminated) {
                exception = LogUploadException("the ioThreadPool is not fully terminated")
            }

            var departureTime: Long = timeout - (System.currentTimeMillis() - start)
            departureTime = 0L.coerceAtLeast(departureTime)

            var beginTime = System.currentTimeMillis()
            successThread.closed = true
            successThread.interrupt()
            if (Thread.currentThread() !== successThread) {
                successThread.join(departureTime)
                if (successThread.isAlive()) {
                    throw LogUploadException("the success batch handler thread is still alive")
                }
                departureTime =
                    0L.coerceAtLeast(departureTime - (System.currentTimeMillis() - beginTime))
            }

            beginTime = System.currentTimeMillis()
            val errorThread = client.failureHandler
            errorThread.closed = true
            errorThread.interrupt()
            if (Thread.currentThread() !== successThread && Thread.currentThread() !== errorThread
            ) {
                errorThread.join(departureTime)
                if (errorThread.isAlive()) {
                    throw LogUploadException("the failure batch handler thread is still alive")
                }
                departureTime =
                    0L.coerceAtLeast(departureTime - (System.currentTimeMillis() - beginTime))
            }
        } catch (e: LogUploadException) {
            exception = e
        }

        if (exception != null) {
            throw exception
        }
    }
    val trackid: String
        get() {
            // 首次使用时生成32位随机追踪ID
            if (trackId == null) {
                val charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                trackId = (1..32)
                    .map { charset.random() }
                    .joinToString("")
            }
            return trackId.toString();
        }

    private var trackId: String? = null
}
