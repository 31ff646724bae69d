/*
 * Holds the shared Retrofit setup for one base URL together with the current access token and
 * reload callback. optionApi lazily builds a Retrofit whose OkHttp client sends each request
 * through DispatchInterceptor(0, this), which uses the companion intercept. intercept adds fixed
 * headers and the token, checks token timing outside filterPaths, and logs unless release mode is
 * set. setEnv rebuilds the client at once, while setReleaseEnv only changes logging for later
 * requests. The token and callback are plain mutable fields that callers set before requests need
 * them.
 */
package com.evvilor.common.net

import calladapter.CallAdapterFactory
import android.text.TextUtils
import android.util.Log
import com.evvilor.common.LogUtil
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class RetrofitCApi {


    @Retention(AnnotationRetention.SOURCE)
    annotation class EnvModel

    /**
     * Changing this takes effect only through setEnv, which also rebuilds mRetrofit.
     */
    private var baseUrl: String = Env.base_c_online
    private var isRelease: Boolean = false
    var baseWebUrl: String = "https://web.service.example/"

    @JvmName("baseWebUrlValue")
    fun getBaseWebUrl(): String = baseWebUrl
    /**
     * Every service created by optionApi shares this one instance, so all of them use the same
     * client and interceptor.
     */
    private var mRetrofit: Retrofit? = null
    var accessToken: TokenBody? = null
        @JvmName("accessTokenValue") get
        @JvmName("accessTokenValue") set
    private var reloadCallBack: ReloadTokenCallback? = null

    interface Env  {
        companion object {
            const val DEBUG: Int = 0x01

            /**
             * 预生产
             */
            const val PRE: Int = 0x02

            /**
             * 生产环境
             */
            const val RELEASE: Int = 0x03

            const val base_c_test: String = "https://api-test.service.example/"
            const val base_c_online: String = "https://api.service.example/"
        }
    }

    fun setEnv(envPath: String) {
        baseUrl = envPath
        mRetrofit = buildRetrofit()
    }

    fun setReleaseEnv(release: Boolean) {
        isRelease = release
    }

    /**
     * A request whose encoded path contains any of these substrings skips the timing check in
     * checkToken. It still gets the authorization header when a token exists.
     */
    private val filterPaths = arrayListOf(
        "user/send-sms",
        "user/login",
        "user/flash-login",
        "user/refresh-token",
        "user/app-wechat-auth-login",
        "user/wechat-app-bind-mobile"
    )

    fun setAccessToken(bean: TokenBody?) {
        accessToken = bean
    }

    fun setReloadBlock(callBack: ReloadTokenCallback?) {
        reloadCallBack = callBack
    }

    /**
     * 获取accessToken
     *
     * @return 为获取accessToken
     */
    fun getAccessToken(): TokenBody? {
        // Times here are in seconds. reloadToken fires once refreshAfter is more than an hour in
        // the past: refreshAfter 1000 with now 4601 gives 1000 < 1001. accessToken is read after
        // the callback returns, so a token set synchronously by it is the one returned.
        val currentTime = System.currentTimeMillis() / 1000
        if (this.accessToken?.refreshAfter != null
            && accessToken!!.refreshAfter!!.toLong() < currentTime - 3600
        ) {
            if (reloadCallBack != null) {
                reloadCallBack!!.reloadToken()
            }
        }
        return accessToken
    }

    fun <T> optionApi(clazz: Class<T>?): T {
        if (mRetrofit == null) {
            mRetrofit = buildRetrofit()
            return mRetrofit!!.create(clazz)
        }
        return mRetrofit!!.create(clazz)
    }

    private val ACTION_TOKEN: String = "ActionTokenTimeOut"

    private val TOKEN_KEY = "tokenType"

    fun checkRefreshToken() {
        val currentTime = System.currentTimeMillis() / 1000
        if (this.accessToken?.refreshAfter != null &&
            currentTime > this.accessToken?.refreshAfter!!
        ) {
        }
    }

    /**
     * 判断是否过期
     * true:已过期，false:未过期
     */
    fun checkTokenTimeout(accessToken: TokenBody?): Boolean {
        // currentTime is in milliseconds, so the second-based fields are scaled by 1000, and a
        // null token or expiry counts as expired. Example: accessExpire 2000, refreshAfter 1000,
        // now 1,500,000 ms gives not expired, but the refresh warning is logged.
        val currentTime = System.currentTimeMillis()
        val refreshTime: Long = accessToken?.refreshAfter ?: 0
        val expireTime: Long = accessToken?.accessExpire?.times(1000) ?: 0
        val refreshTimeMS = refreshTime * 1000
        if (currentTime > expireTime) {
            Log.e("okhttp", "token is timeout")
            return true
        } else if (currentTime > refreshTimeMS) {
            Log.w("okhttp", "token is after timeout")
        }
        return false
    }

    private fun checkToken(builder: Request.Builder) {
        // This request is built only to read its encoded path. The result of checkTokenTimeout is
        // discarded, so the check only logs.
        val request = builder.build()
        val encodePath = request.url.encodedPath
        for (filterPath in filterPaths) {
            if (encodePath.contains(filterPath, false)) {
                return
            }
        }
        checkTokenTimeout(accessToken)
    }

    /**
     * 构建RetrofitCClient 单例
     *
     * @return mRetrofit
     */
    private fun buildRetrofit(): Retrofit {
        // Only DispatchInterceptor is added, and timeouts and sockets keep OkHttp defaults.
        val builder = OkHttpClient.Builder()
        val client =
            builder.addInterceptor(DispatchInterceptor(0, this))
                .build()

        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addCallAdapterFactory(CallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    private fun createSSLSocketFactory(): SSLSocketFactory {
        var ssfFactory: SSLSocketFactory? = null
        try {
            val sc = SSLContext.getInstance("TLS")
            // Null key and trust managers make the context use the platform's default providers.
            sc.init(null, null, SecureRandom())
            ssfFactory = sc.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ssfFactory!!
    }

    /**
     * 刷新token回调
     */
    interface ReloadTokenCallback {
        /**
         * 重新刷新token
         */
        fun reloadToken()
    }

    fun getReloadCallBack(): ReloadTokenCallback? {
        return reloadCallBack
    }

    fun setReloadCallBack(callBack: ReloadTokenCallback?) {
        this.reloadCallBack = callBack
    }

    object SingleHolder {
        /**
         * Created on first access to SingleHolder, that is, the first time instance is read.
         */
        val INSTANCE: RetrofitCApi = RetrofitCApi()
    }

    companion object {
        const val LOGIN_C_TOKEN: String = "login_C_token"

        // 获取单例
        @JvmStatic
        val instance: RetrofitCApi
            @JvmName("instance")
            get() = SingleHolder.INSTANCE

        @JvmStatic
        fun getInstance(): RetrofitCApi = instance

        /**
         * The headers and logging of every request; DispatchInterceptor kind 0 calls it.
         */
        @JvmStatic
        fun intercept(api: RetrofitCApi, chain: Interceptor.Chain): Response = with(api) {
            val requestBuilder: Request.Builder = chain.request().newBuilder()

            requestBuilder.addHeader("source", "6")
            requestBuilder.addHeader("platform", "1")
            // Requests without a token get neither the authorization header nor the timing check.
            if (!TextUtils.isEmpty(accessToken?.token)) {
                requestBuilder.addHeader("authorization", accessToken!!.token)
                checkToken(requestBuilder)
            }
            val request = requestBuilder.build()
            if (!isRelease) {
                // the token itself stays out of the log
                LogUtil.d(
                    "okhttp",
                    "accessToken:" + (if (accessToken?.token.isNullOrEmpty()) "none" else "***")
                )
                // Only a copy without the authorization header is logged, and the request that is
                // sent keeps it.
                LogUtil.d("okhttp", "request:" + request.newBuilder().removeHeader("authorization").build())
                LogUtil.d(
                    "okhttp",
                    "access:" + accessToken?.accessExpire + " ;after: " + accessToken?.refreshAfter
                )
            }

            val response = chain.proceed(request)
            if (!isRelease) {
                LogUtil.d(
                    "okhttp",
                    "response:" + response + " ; \n header:" + response.headers
                )
            }
            // The response is passed through unchanged, and logging reads only its summary and
            // headers, never the body.
            response
        }
    }
}
