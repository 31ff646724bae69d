/*
 * Keeps one shared Retrofit setup for the app's API, with a lazily built Retrofit whose OkHttp
 * client sends every call through DispatchInterceptor(1, this). interceptRequest adds fixed
 * headers and the bearer token, then checkToken compares the token's expiry times with the clock
 * and broadcasts a timeout action for other code to handle. The base API URL, release flag and
 * token are mutable state on the single instance. setRelease or setReleaseEnv should run before
 * the first optionApi call, because buildRetrofit reads isRelease and only setEnv rebuilds it
 * afterwards. Web base URLs come from stored overrides first, then fall back to test or online
 * constants.
 */
package com.evvilor.common.net

import calladapter.CallAdapterFactory

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.evvilor.common.LogUtil
import com.evvilor.common.R
import com.evvilor.common.cache.getStringCache
import com.evvilor.common.cache.putCache
import com.evvilor.common.utils.App

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.logging.Level
import java.util.logging.Logger

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitService {

    @Retention(AnnotationRetention.SOURCE)
    annotation class EnvModel

    /**
     * The object's INSTANCE is created on first access, so every caller of instance or
     * getInstance() shares one RetrofitService.
     */
    object SingleHolder {
        val INSTANCE = RetrofitService()
    }

    companion object {
        @JvmStatic
        val instance: RetrofitService
            @JvmName("instance")
            get() = SingleHolder.INSTANCE

        @JvmStatic
        fun getInstance(): RetrofitService = instance

        /**
         * The headers and logging of every request; DispatchInterceptor kind 1 calls it.
         */
        @JvmStatic
        fun interceptRequest(service: RetrofitService, chain: Interceptor.Chain): Response = with(service) {
            var request = chain.request()
            val b = request.newBuilder()

            // These two headers go on every request, with or without a token.
            b.addHeader("source", "17").addHeader("platform", "1")
            // With a null or empty token, the request goes out without authorization and no expiry
            // broadcast is sent.
            if (!TextUtils.isEmpty(accessToken?.token)) {
                b.addHeader("authorization", accessToken!!.token)
                // checkToken builds a throwaway copy from the builder only to read the path, so
                // the request itself is unchanged.
                checkToken(b)
            }

            request = b.build()

            // Token and request details are logged only when isRelease is false.
            if (!isRelease) {
                LogUtil.d("okhttp", "accessToken:$accessToken")
                LogUtil.d("okhttp", "request:$request")
                LogUtil.d(
                    "okhttp",
                    "access:" + accessToken?.accessExpire + " ;after: " + accessToken?.refreshAfter
                )
            }
            // The rebuilt request goes down the chain, and the response is returned as received.
            val response = chain.proceed(request)
            if (!isRelease) {
                LogUtil.d(
                    "okhttp",
                    "response:" + response + " ; \n header:" + response.headers
                )
            }
            response
        }
    }

    /**
     * Holds the base URLs for each environment. base_on_line and base_pre_line hold the same host.
     */
    interface Env {
        companion object {
            //正式
            const val base_on_line: String = "https://b-api.service.example/"
            const val base_online_web_url1: String = "https://c.service.example/"
            const val base_online_web_url2: String = "https://m.service.example/#/"

            //预上线
            const val base_pre_line: String = "https://b-api.service.example/"

            //仅测服
            const val base_test_line: String = "https://b-api-test.service.example/"
            const val base_test_web_url1: String = "https://c-test.service.example/"
            const val base_test_web_url2: String = "https://m-test.service.example/#/"
            const val RELEASE = 3
            const val PRE = 2
            const val DEBUG = 1
        }
    }

    /**
     * Key that setBaseCHostUrl writes under, so baseWebUrl1 can read the URL back in a later run.
     */
    private val cWebUrlCacheKey = "cWebUrlCacheKey"
    /**
     * setReleaseEnv stores the flag under this key, while setRelease does not.
     */
    val isReleaseCacheKey = "isReleaseCacheKey"

    /**
     * Null until optionApi builds it lazily or setEnv builds it eagerly.
     */
    private var mRetrofit: Retrofit? = null
    /**
     * Replaced by setEnv. Retrofit requires a base URL that ends with '/'.
     */
    private var baseUrl: String = "https://b-api.service.example/"

    /**
     * interceptRequest reads this on every request, so a new token set here takes effect without
     * rebuilding Retrofit.
     */
    private var accessToken: TokenBody? = null
    private var baseCWebUrl: String? = null
    private var baseMWebUrl: String? = null

    /**
     * Chooses the client setup in buildRetrofit, turns debug logging on or off, and picks the test
     * or online web URL fallbacks.
     */
    var isRelease: Boolean = false
        private set

    /**
     * Path prefixes, without a leading slash, that checkToken exempts from expiry broadcasts.
     * Matching is by prefix, so 'user/login' also matches 'user/login-x'.
     */
    private val filterPaths = ArrayList(
        listOf(
            "user/send-sms",
            "user/login",
            "user/flash-login",
            "user/refresh-token",
            "user/app-wechat-auth-login",
            "user/wechat-app-bind-mobile",

            )
    )

    private fun buildOkClient(builder: OkHttpClient) {
        try {
            val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            val trustManager = trustManagers[0]

            if (trustManagers.size != 1 || trustManager !is X509TrustManager) {
                return
            }
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager?>(trustManager), null)

            val newBuilder = builder.newBuilder()
                .sslSocketFactory(sslContext.socketFactory, trustManager)
            Logger.getLogger(OkHttpClient::class.java.getName())
                .setLevel(Level.FINE)
            newBuilder.build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * checkToken broadcasts this action with the extra set to 2 when the token has expired, or 1
     * when a refresh is due.
     */
    private val ACTION_TOKEN = "ActionTokenTimeOut"
    private val TOKEN_KEY = "tokenType"

    private fun buildRetrofit(): Retrofit {
        // In non-release mode the client trusts the bundled certificate plus the system store, and
        // in release mode a default OkHttp builder is used.
        val builder = if (!isRelease) {
            getSafeOkHttpClient(App.getApplication())
        } else {
            OkHttpClient.Builder()
        }

        //添加拦截
        builder.addInterceptor(DispatchInterceptor(1, this))

        // The client is fixed at build time, so later token changes reach requests only through
        // the interceptor.
        return Retrofit.Builder()
            .client(builder.build())
            .baseUrl(baseUrl)
            .addCallAdapterFactory(CallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun checkToken(builder: Request.Builder) {
        val currentRequest: Request = builder.build()
        // encodedPath starts with '/', which is removed so it lines up with the filterPaths
        // entries; for example '/user/login' becomes 'user/login'.
        val path: String = currentRequest.url.encodedPath.removePrefix("/")
        for (filterPath: String? in filterPaths) {
            // The cast is needed only because the loop variable is declared String?.
            if (path.startsWith(filterPath as String)) {
                return
            }
        }
        val currentTimeMills = System.currentTimeMillis()
        // Server times are in seconds and are converted to milliseconds; an accessExpire of 100
        // becomes 100000. A null value becomes 0, so the clock is always past it and the expired
        // branch fires.
        val expire: Long = (accessToken?.accessExpire ?: 0L) * 1000
        val refreshAfter: Long = (accessToken?.refreshAfter ?: 0L) * 1000
        // Expiry is tested first, so a token past both times sends only the kind-2 broadcast. The
        // check repeats on every non-exempt request until the token is replaced.
        if (currentTimeMills > expire) {
            //token过期
            val intent = Intent(ACTION_TOKEN)
            intent.putExtra(TOKEN_KEY, 2)
            App.getApplication().sendBroadcast(intent)
        } else if (currentTimeMills > refreshAfter) {
            val intent = Intent(ACTION_TOKEN)
            intent.putExtra(TOKEN_KEY, 1)
            App.getApplication().sendBroadcast(intent)
        }
    }

    private fun createSSLSocketFactory(): SSLSocketFactory {
        var ssfFactory: SSLSocketFactory? = null
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, arrayOf<TrustManager>(TrustAllCerts()), SecureRandom())
            ssfFactory = sc.getSocketFactory()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ssfFactory!!
    }

    @SuppressLint("ResourceType")
    private fun getSafeOkHttpClient(context: Context): OkHttpClient.Builder {
        try {
            // If the bundled raw resource is not an X.509 certificate, generateCertificate throws,
            // and the catch below rethrows it.
            val inputStream = context.getResources().openRawResource(R.raw.vlive)
            val cf = CertificateFactory.getInstance("X.509")
            val ca: X509Certificate = cf.generateCertificate(inputStream) as X509Certificate
            inputStream.close()
            // 创建一个默认类型的 KeyStore，存储我们信任的证书
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty store, which the lines below fill.
            keyStore.load(null, null)
            val systemStore = KeyStore.getInstance("AndroidCAStore")
            systemStore.load(null, null)
            // Copying in every system CA keeps public certificates trusted alongside the bundled
            // one.
            for (alias in systemStore.aliases()) {
                keyStore.setCertificateEntry(alias, systemStore.getCertificate(alias))
            }
            // A system alias also named "ca" would be overwritten by the bundled certificate.
            keyStore.setCertificateEntry("ca", ca)
            // 创建一个默认类型的 TrustManagerFactory
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            trustManagerFactory.init(keyStore)
            // 用我们之前的 keyStore 实例初始化 TrustManagerFactory，这样 tmf 就会信任 keyStore 中的证书
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
            val builder = OkHttpClient.Builder()
                .sslSocketFactory(
                    sslContext.getSocketFactory(), trustManagerFactory.trustManagers[0]
                            as X509TrustManager
                )
            return builder
        } catch (e: Exception) {
            // Any failure is rethrown unchecked, so in non-release mode buildRetrofit, and through
            // it optionApi, fails instead of falling back to a plain client.
            throw RuntimeException(e)
        }
    }

    /**
     * Returns null only when no TokenBody is set; a set but empty token yields "".
     */
    fun getAccessToken(): String? =
        if (this.accessToken != null) {
            this.accessToken!!.token
        } else {
            null
        }

    val baseWebUrl1: String
        get() {
            // With no value in memory, the cache is checked so a URL stored by setBaseCHostUrl is
            // found again. Without one, the fallback depends on isRelease and is not cached.
            if (baseCWebUrl == null) {
                val str = getStringCache(cWebUrlCacheKey, null)
                if (str != null) {
                    baseCWebUrl = str
                    return baseCWebUrl!!
                }
                if (!isRelease) return Env.base_test_web_url1

                return Env.base_online_web_url1
            } else {
                LogUtil.d("webtest", "返回C端域名=${baseCWebUrl}")
                return baseCWebUrl!!
            }
        }

    val baseWebUrl2: String
        get() {
            LogUtil.d("webtest", "mUrl=${baseMWebUrl}")
            // Unlike baseWebUrl1, the M URL is never persisted, so after a restart it falls back
            // to the constant until setBaseMHostUrl runs again.
            if (baseMWebUrl == null) {
                if (!isRelease) return Env.base_test_web_url2

                return Env.base_online_web_url2
            } else {
                return baseMWebUrl!!
            }
        }

    /**
     * 动态生成适配服务的api
     */
    fun <T> optionApi(c: Class<T>): T {
        // Retrofit is built once and reused, and create makes a new API instance on each call.
        if (this.mRetrofit == null) {
            val retrofit = this.buildRetrofit()

            this.mRetrofit = retrofit

            return retrofit.create(c)
        } else return mRetrofit!!.create(c)
    }

    fun setAccessToken(accessToken: TokenBody?) {
        this.accessToken = accessToken
    }

    fun setBaseCHostUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            baseCWebUrl = "$url/"
            putCache(cWebUrlCacheKey, baseCWebUrl.toString())
        }
    }

    fun setBaseMHostUrl(url: String) {
        if (!TextUtils.isEmpty(url)) baseMWebUrl = "$url/#/"
    }

    fun setEnv(@EnvModel envPath: String) {
        // Rebuilding right away is required because Retrofit fixes its base URL at build time.
        this.baseUrl = envPath
        mRetrofit = buildRetrofit()
    }

    fun setRelease(isRelease: Boolean) {
        // Changes memory only. Neither this nor setReleaseEnv rebuilds an existing Retrofit, so
        // its client setup stays as built.
        this.isRelease = isRelease
    }

    fun setReleaseEnv(isRelease: Boolean) {
        this.isRelease = isRelease
        putCache(isReleaseCacheKey, isRelease)
    }


}
