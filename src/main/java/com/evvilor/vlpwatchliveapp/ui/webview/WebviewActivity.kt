/*
 * Hosts a DSBridge web page behind a title bar and connects the page's JavaScript to native
 * sharing, mini-program payment, QR scanning and photo upload. initData rebuilds the intent's URL
 * with a token parameter and loads it. File-chooser requests go through an action sheet to the
 * camera or gallery, and onActivityResult hands the chosen Uri back through mFilePathCallback.
 * Full-screen video swaps the content view for the page's custom view until hiddenFullScreen puts
 * the root view back. Network results reach callback objects, which hand them to the companion and
 * WebviewShareDialog functions; those take the activity as a parameter and run with it as
 * receiver.
 */
package com.evvilor.vlpwatchliveapp.ui.webview

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.hjq.permissions.permission.base.IPermission
import app.permission.callback.PermissionCallback
import app.permission.PermissionProvider
import com.evvilor.common.LogUtil
import com.evvilor.common.ToastUtil
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.base.NavigationBarUtil
import com.evvilor.common.bitmap.GlideImageLoadUtils
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.common.utils.GsonUtils
import com.evvilor.common.utils.ScreenshotUtil
import com.evvilor.liveapp.widget.dialog.CommonActionSheet
import com.evvilor.liveapp.widget.window.WindowInfo
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.common.DialogWindowView
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import com.evvilor.vlpwatchliveapp.common.ext.toBitmap
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.InviteSharePosterRsp
import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean
import com.evvilor.vlpwatchliveapp.network.rsp.LiveShareSettingRsp
import com.evvilor.vlpwatchliveapp.ui.dialog.BaseDialogFragment
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.evvilor.vlpwatchliveapp.ui.dialog.CopySharePasswordDialog
import com.evvilor.vlpwatchliveapp.ui.dialog.ShareBottomDialog
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity

import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import wechat.WeChatHelper

import app.scan.SwitchCallback

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

/**
 * Declared open so subclasses can override checkLoadUrl and showShare. It implements IJsCallback
 * because addWebViewHeader registers the activity with a JsApi, and page calls then reach
 * jsCallNative.
 */
open class WebviewActivity : BaseActivity(), IJsCallback {

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity is started. Its result is a map from each requested permission
     * to whether it was granted.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), WebviewActivityResultCallback(this, 0) as ActivityResultCallback<Map<String, Boolean>>)

    var webUrl: String? = null
    var webTitle: String? = null
    var backImageView: ImageView? = null
    /**
     * Set by onShowFileChooser. Every picker path must answer it, with a Uri array or with null on
     * cancel or denial, so the page is not left waiting on its file input.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    var webview: DWebView? = null

    /**
     * Content Uri of the temp file the camera writes to. onActivityResult uses it when the camera
     * returns no data Uri.
     */
    var camareFileUri:Uri? = null

    /**
     * Non-null only while page video is full screen. onShowCustomView, onHideCustomView and
     * onBackPressed check it to decide what to do.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var isFullScreen: Boolean = false
    /**
     * Holds the decor view's systemUiVisibility from before full screen, so hiddenFullScreen can
     * put the same flags back.
     */
    private var windowVisibility = 0

    companion object {
        /**
         * The extras are read back under the same keys in initData. Either one may be null.
         */
        fun startActivity(context: Context, url: String? = null, title: String? = null) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("WebUrl", url);
            intent.putExtra("WebTitle", title)
            context.startActivity(intent)
        }

        /** requestPermissionLauncher's result: the camera once it is allowed, else no picture for the page. */
        @JvmStatic
        fun handlePermissionResult(activity: WebviewActivity, permissions: Map<String, Boolean>) = with(activity) {
            // getOrDefault yields false when the camera key is absent, for example when the
            // request returns an empty map. That case takes the denial branch.
            if (permissions.getOrDefault(android.Manifest.permission.CAMERA, false)) {
                launchCamera()
            } else {
                // Answering null closes the page's pending file input.
                mFilePathCallback?.onReceiveValue(null)
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            }
        }

        /** startForResult's result: the scanned code goes back to the page. */
        @JvmStatic
        fun onScanResult(activity: WebviewActivity, it: ActivityResult) = with(activity) {
            if (it.resultCode == RESULT_OK) {
                // A missing extra becomes an empty string, which is still sent to the page.
                val result = it.data?.getStringExtra("SQ_CODE_RESULT") ?: ""
                //将扫描出的信息显示出来
                webview?.callHandler(arrayOf<Any>(result))
            }
        }

        @JvmStatic
        fun onBackClick(activity: WebviewActivity, view: View) = with(activity) {
            // Walks back through the page history first, and finishes the activity only when there
            // is no history left.
            if (webview?.canGoBack() == true) {
                webview?.goBack()
            } else {
                finish()
            }
        }

        @JvmStatic
        fun onReloadClick(activity: WebviewActivity, view: View) = with(activity) {
            webview?.reload()
        }

        /** The room details of the page's share-password call: the share sheet without WeChat. */
        @JvmStatic
        fun showShareDialogFromJs(activity: WebviewActivity, liveId: String, liveInfo: LiveDetailsBean): Any = with(activity) {
            showShareDialog(liveId, liveInfo, true)
        }

        @JvmStatic
        fun shareLive(activity: WebviewActivity, liveId: String, liveInfo: LiveDetailsBean): Any = with(activity) {
            showShareDialog(liveId, liveInfo)
        }

        /** The poster styles for showPoster: the poster overlay of the room. */
        @JvmStatic
        fun showPosterDialog(bean: LiveDetailsBean, activity: WebviewActivity, list: List<InviteSharePosterRsp.VLCLiveSharePosterListModel>?): Any = with(activity) {
            // A null or empty style list is replaced by one default-constructed model, so the
            // poster window always has at least one style.
            var styleList = list
            if (styleList == null || styleList.size == 0) {
                styleList = arrayListOf(InviteSharePosterRsp.VLCLiveSharePosterListModel())
            }
            val shareUrl = "${bean.viewUrl}?customerId=${LoginDataProvider.getInstance().userInfo?.customerId}"
            TXOnlineLogUtils.uploadTXLog("Live", "", "shareUrl:$shareUrl")
            val info = WindowInfo()
            info.title = bean.name
            info.time = bean.startTime
            info.imgUrl = bean.cover
            info.status = bean.status
            info.linkUrl = shareUrl
            info.userName = LoginDataProvider.getInstance().userInfo?.nickname
            info.styleList = styleList
            DialogWindowView.getInstance().setWindowInfo(info)
            // The activity's current requested orientation is passed along with the window info.
            DialogWindowView.getInstance().showWindow(activity, requestedOrientation)
        }
    }

    override fun createViewResId(): Int {
        return R.layout.activity_webview
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        backImageView = findViewById<ImageView>(R.id.back_image_view)
        // setupWebView must run first. It looks up webview, and the loadUrl calls below use it;
        // without it the ?. calls would skip loading.
        setupWebView()

        webUrl = intent.getStringExtra("WebUrl")
        webTitle = intent.getStringExtra("WebTitle")

        val titleTextView = findViewById<TextView>(R.id.title_text_view)
        // Kept in the field so onReceivedTitle can update the same view later.
        this.titleTextView = titleTextView
        if (webTitle != null && titleTextView != null) {
            titleTextView.text = webTitle
        }
        if (!TextUtils.isEmpty(webUrl)) {

            var urlMap = parseUrlParameters(webUrl!!)
            // Copying into a HashMap lets the token be added. put then replaces any "token" value
            // that was already in the URL.
            val tempMap = HashMap(urlMap)

            var retrofitCApi = RetrofitCApi.getInstance()
            var token = ""
            val accessToken = retrofitCApi.accessToken
            if (accessToken != null) {
                // With no access token, or a token with a null value, the empty literal is added.
                token = accessToken.token ?: ""
            }
            tempMap.put("token",token)
            var dataUrl = getUrlWithNoParam(webUrl!!)
            // If dataUrl has no "?" yet, the first pair is joined with "?" and every later pair
            // with "&". Example: "x" plus {a=1, token=t} gives "x?a=1&token=t" or "x?token=t&a=1",
            // because HashMap iteration order is not the URL's original order.
            val it: Iterator<String> = tempMap.keys.iterator()
            while (it.hasNext()) {
                val k = it.next()
                if (dataUrl.contains("?")) {
                    dataUrl = "$dataUrl&"
                } else {
                    dataUrl = "$dataUrl?"
                }
                dataUrl = "$dataUrl$k=${tempMap.get(k)}"
            }
            // The rebuilt URL is stored back into webUrl, and checkLoadUrl and the page log
            // messages then read this version.
            webUrl = dataUrl
            webview?.loadUrl(dataUrl)
        }

        // checkLoadUrl is open, so a subclass can change what gets loaded after the URL has been
        // rebuilt.
        checkLoadUrl()
        checkNavigationBar()
    }

    open fun checkLoadUrl() {
        val webUrl = this.webUrl
        if (webUrl != null) {
            // Only the part before "?" is logged, so query values, including the token, stay out
            // of the log.
            TXOnlineLogUtils.uploadTXLog("Web", "", "url:${webUrl.substringBefore('?')}")
            webview?.loadUrl(this.webUrl!!)
            return
        }
        TXOnlineLogUtils.uploadTXLog("Web", "")
    }

    fun getUrlWithNoParam(url: String): String {
        return url.split(*charArrayOf())[0]
    }

    /**
     * Keeps the text after the first "?" and drops everything from "#" onward. Pairs are trimmed,
     * a pair with no value gets an empty value, and pairs with a blank key are dropped. When a key
     * repeats, toMap keeps the last one. A URL with no "?", or any exception while parsing, yields
     * an empty map.
     */
    fun parseUrlParameters(url: String): Map<String, String> {
        try {
            val queryStart = url.indexOf('?')
            if (queryStart != -1) {
                var query = url.substring(queryStart + 1)
                // 去掉锚点部分
                val hashStart = query.indexOf('#')
                if (hashStart != -1) {
                    query = query.substring(0, hashStart)
                }
                return query.split(*charArrayOf())
                    .map { pair ->
                        val parts = pair.split(*charArrayOf(), limit = 2)
                        val key = parts.getOrNull(0)?.trim() ?: ""
                        val value = parts.getOrNull(1)?.trim() ?: ""
                        key to value
                    }
                    .filter { it.first.isNotEmpty() }
                    .toMap()
            }
        } catch (e: Exception) {
        }
        return emptyMap()
    }

    override fun initListener() {
        // The two click listeners get codes 0 and 1. The reload button is dereferenced without a
        // null check, so the layout must contain R.id.reload_button.
        backImageView?.setOnClickListener(WebviewClickListener(this, 0))
        var reloadButton = findViewById<View>(R.id.reload_button)
        reloadButton.setOnClickListener(WebviewClickListener(this, 1))
    }

    private fun addWebViewHeader() {
        // A new JsApi is created, registered with this activity as its callback, and exposed to
        // the page's JavaScript through DWebView's addJavascriptObject.
        val jsApi = JsApi()
        jsApi.registerCallback(this)
        webview?.addJavascriptObject(jsApi, "")
    }

    /**
     * Dispatches on the function name sent by the page. Each branch works by side effect, the
     * handler is never used, and every call returns the same literal whatever the function.
     */
    override fun jsCallNative(function: String, param: Any?, handler: CompletionHandler<*>?): String? {
        when(function) {
            "share" -> {
                // param is parsed as JSON into a Map. liveId must be a JSON string: a number turns
                // into null through as?, and showShare then does nothing.
                val paramJson = Gson().fromJson(param.toString(), Map::class.java)
                if (paramJson != null) {
                    val liveId = paramJson.get("liveId")
                    showShare(liveId as? String)
                }
            }
            "shareCode" -> {
                if (param is String) {
                    // Quotes are stripped from the string before toBitmap. The image is saved to
                    // the gallery only when toBitmap yields a bitmap.
                    param.replace("\"","").toBitmap()
                        ?.let {
                            ScreenshotUtil.saveImageToGallery(it, this)
                            ToastUtil.show(applicationContext, "", 2000)
                        }
                }
            }
            "shareByPassword" -> {
                LogUtil.d("devtest", param.toString())
                val paramJson = Gson().fromJson(param.toString(), Map::class.java)
                if (paramJson != null) {
                    val liveId = paramJson.get("liveId") as? String
                    if (liveId != null) {
                        // The room details are fetched first. WebviewLiveDetailCallback gets mode
                        // 0 here and mode 1 in showShare.
                        NetWorkPresenter.getLiveInfo(liveId, WebviewLiveDetailCallback(this, liveId, 0) as (LiveDetailsBean) -> Unit)
                    }
                }
            }
            "createPayment" -> {
                val paramJson = Gson().fromJson(param.toString(), PaymentObject::class.java)
                // originalId, path and rootOrgId are all required. orderNo is not checked, and
                // goes into the path as it is.
                if (paramJson != null && paramJson.originalId != null && paramJson.path != null && paramJson.rootOrgId != null) {
                    // Example: path "pages/pay", orderNo "A1" and rootOrgId "9" give
                    // "pages/pay?orderNo=A1&rootOrgId=9".
                    val miniPath = "${paramJson.path}?orderNo=${paramJson.orderNo}&rootOrgId=${paramJson.rootOrgId}"
                    WeChatHelper.getInstance().openMiniProgram(this, originalId = paramJson.originalId!!, path = miniPath)
                }
            }
            "scanQRCode" -> {
                val requester = app.permission.request.PermissionRequest(this)
                val cameraPermission: IPermission = PermissionProvider.cameraPermission()
                // Removing before adding keeps the request from listing the camera permission
                // twice.
                requester.permissions.remove(cameraPermission)
                requester.permissions.add(cameraPermission)
                requester.request(object : PermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>,
                    ) {
                        // If any permission is denied, the scan is dropped and the page gets no
                        // reply.
                        if (deniedList.isNotEmpty()) {
                            return
                        }
                        // The scan result comes back through startForResult.
                        ScanCodeActivity.launch(this@WebviewActivity, 2, startForResult)
                    }
                })
            }
        }
        return "";
    }

    private fun checkNavigationBar() {
        // The root view's bottom padding is set to the navigation bar height, but only when the
        // bar is present.
        val hasNavigationBar: Boolean = NavigationBarUtil.hasNavigationBar(this)
        val navigationHeight: Int = NavigationBarUtil.getNavigationBarHeight(this)
        // 在需要时处理有虚拟导航栏的情况
        if (hasNavigationBar) {
            adjustLayoutForNavigationBar(navigationHeight)
        }
    }
    private fun adjustLayoutForNavigationBar(navigationHeight: Int) {
        // 根据导航栏高度调整布局
        getRootView()?.setPadding(0, 0, 0, navigationHeight)
    }

    /**
     * Settings and clients are installed before addWebViewHeader exposes the JS object. Since
     * initData calls this before loading any URL, the first page already has the bridge.
     */
    private fun setupWebView() {
        webview = findViewById<DWebView>(R.id.webview)

        // WebSettings配置
        webview?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            // Wide viewport together with overview mode lays the page out by its viewport meta tag
            // and zooms it out to fit the screen width.
            useWideViewPort = true
            loadWithOverviewMode = true
            // A page loaded over HTTPS cannot load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // WebChromeClient配置
        webview?.webChromeClient = object : WebChromeClient() {
            // Returning true tells WebView the app will answer filePathCallback later. A new
            // request replaces any earlier stored callback.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                LogUtil.d(TAG,"onShowFileChooser:${fileChooserParams?.createIntent()}")
                mFilePathCallback = filePathCallback
                showPhotoPicker()
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // shouldChangeTitle is public, so a subclass or caller can set it to false and
                // keep the title that came from the intent.
                if (shouldChangeTitle) { // 允许更改标题
                    title?.let {
                        // 跳过含有“/”的标题
                        if (!it.contains("/")) {
                            titleTextView?.text = it // 更新标题
                        }
                    }
                }
            }


            // 当有视频播放时会触发此方法
            override fun onShowCustomView(
                view: View?,
                customViewCallback: CustomViewCallback?,
            ) {
                // A second show request while one view is already active is refused by calling
                // that request's onCustomViewHidden at once.
                if (customView != null) {
                    customViewCallback?.onCustomViewHidden()
                    return
                }

                // The this@ qualifier is needed because the parameter customViewCallback shadows
                // the field of the same name.
                this@WebviewActivity.customView = view
                this@WebviewActivity.customViewCallback = customViewCallback
                isFullScreen = true
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                windowVisibility = window.decorView.systemUiVisibility
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                // The page's video view replaces the whole layout. hiddenFullScreen later restores
                // getRootView.
                setContentView(view)
                //当全屏播放时，不显示标题和返回按钮
            }

            // 退出全屏时会触发该方法
            override fun onHideCustomView() {
                super.onHideCustomView()
                // Ignored when nothing is full screen, so hiddenFullScreen is not run twice.
                if (customView == null) return
                isFullScreen = false
                hiddenFullScreen()
                //显示标题和返回按钮
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                // super's default denies the request, so the page gets no camera or microphone
                // from here. This override only logs which resources were asked for.
                super.onPermissionRequest(request)
                LogUtil.d(TAG,"onPermissionRequest:${request?.resources}")
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                super.onPermissionRequestCanceled(request)
            }
        }

        // WebViewClient配置
        webview?.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                // 证书校验失败时停止加载
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                val url = request?.url?.toString() ?: ""
                if (url.contains("")) {
                    // 以下固定写法
                    val uri = request?.url
                    ConfirmDialogFragment.newInstance("", "${url.substring(6)}", "", "",
                        object : BaseDialogFragment.OnClickListener {
                            override fun onConfirm() {
                                // When the user confirms, the dialer opens with the link's Uri
                                // filled in. ACTION_DIAL needs no call permission, because the
                                // user still places the call.
                                Intent(Intent.ACTION_DIAL).let {
                                    it.data = uri
                                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(it)
                                }
                            }

                            override fun onCancel() {
                            }

                        }).show(supportFragmentManager, "signOut")


                    // Returning true keeps WebView from loading the link itself.
                    return true
                }
                // 解码URL并检查是否包含支付宝配置
                val decodedUrl = URLDecoder.decode(url, "UTF-8")

                // 检测并处理支付宝URL scheme
                if (decodedUrl.contains("scheme=alipay") || isAlipayUrl(decodedUrl)) {
                    val schemeStart = decodedUrl.indexOf("scheme=alipay")
                    val finalUrl = if (schemeStart != -1) {
                        // 提取scheme后的部分
                        decodedUrl.substring(schemeStart + 7) // 7是"scheme="的长度
                    } else {
                        decodedUrl
                    }

                    // 尝试打开支付宝应用
                    if (openAlipayApp(finalUrl)) {
                        return true
                    }
                }

                // super returns false, so WebView loads the request itself.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // All three page callbacks log the activity's webUrl rather than the url argument,
                // so later navigations still report the starting URL.
                TXOnlineLogUtils.uploadTXLog("Web", "", "url:${webUrl?.substringBefore('?')}")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                TXOnlineLogUtils.uploadTXLog("Web", "webview page finished", "url:${webUrl?.substringBefore('?')}")
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                TXOnlineLogUtils.uploadTXLog("Web", "webview page commit visible", "url:${webUrl?.substringBefore('?')}")
            }
        }

        addWebViewHeader()
    }

    /**
     * Runs from onHideCustomView and from onBackPressed. It forces portrait rather than the
     * earlier orientation, restores the saved UI flags and the root view, and only then tells
     * WebView the custom view is hidden before clearing the state.
     */
    private fun hiddenFullScreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.decorView.systemUiVisibility = windowVisibility
        setContentView(getRootView())

        if (customViewCallback != null) customViewCallback!!.onCustomViewHidden()
        customView = null
        customViewCallback = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 检测是否为支付宝URL
     */
    private fun isAlipayUrl(url: String): Boolean {
        val alipayPrefixes = arrayOf(
            "alipays://",
            "alipay://",
            "https://ds.alipay.com/",
            "https://mclient.alipay.com/",
            "alipayqr://",
            "intent://",
            "alipayclient://"
        )

        return alipayPrefixes.any { url.startsWith(it) }
    }

    /**
     * 打开支付宝应用
     */
    private fun openAlipayApp(alipayUrl: String): Boolean {
        // Any exception from startActivity, such as no app handling the scheme, shows a toast and
        // returns false. The caller then lets WebView load the URL.
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * 直接跳转到支付宝应用
     */
    fun jumpToAlipayDirectly() {
        val packageManager = packageManager
        // Launches the app by package name when a launch intent exists for it.
        val intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")

        if (intent != null) {
            startActivity(intent)
        } else {
            // 可以跳转到应用商店下载支付宝
            val marketIntent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=com.eg.android.AlipayGphone"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Code 100 comes from launchCamera and 101 from the gallery pick in showPhotoPicker.
            // Any result that is not OK answers the page with null.
            when(requestCode) {
                100 -> {
                    val imageUri = data?.data
                    if (imageUri != null) {
                        var results = arrayOf<Uri>(imageUri)
                        if (mFilePathCallback != null) {
                            mFilePathCallback?.onReceiveValue(results)
                        }
                    } else {
                        // With EXTRA_OUTPUT set, the camera often returns no data Uri, so the file
                        // Uri set in launchCamera is sent instead.
                        var results = arrayOf<Uri>(camareFileUri!!)
                        if (mFilePathCallback != null) {
                            mFilePathCallback?.onReceiveValue(results)
                        }
                    }
                }
                101 -> {
                    val imageUri = data?.data ?: null
                    if (imageUri != null) {
                        var results = arrayOf<Uri>(imageUri)
                        if (mFilePathCallback != null) {
                            mFilePathCallback?.onReceiveValue(results)
                        }
                    } else {
                        mFilePathCallback?.onReceiveValue(null)
                    }
                }
            }
        } else {
            mFilePathCallback?.onReceiveValue(null)
        }
    }

    /**
     * When the camera permission is already granted, the camera opens at once. Otherwise a dialog
     * explains the request first: confirming starts requestPermissionLauncher, and cancelling
     * answers the page with null.
     */
    private fun checkCameraPermission() {
        when {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                // 权限已授予，可以进行拍照操作
                launchCamera()
            }
            else -> {
                // 请求权限
                ConfirmDialogFragment.newInstance("", "请先授予相机权限，才能拍照上传头像", "", "",
                    object : BaseDialogFragment.OnClickListener {
                        override fun onConfirm() {
                            requestPermissionLauncher.launch(
                                arrayOf(android.Manifest.permission.CAMERA)
                            )
                        }
                        override fun onCancel() {
                            mFilePathCallback?.onReceiveValue(null)
                        }

                    }).show(supportFragmentManager, "alertView")
            }
        }
    }

    private fun launchCamera() {
        val captureImageIntent = Intent()
        captureImageIntent.setAction("android.media.action.IMAGE_CAPTURE")
        // createTempFile adds its own random part to the prefix, so names from repeated captures
        // do not collide.
        val imageCaptureFilename = "JPEG_${SimpleDateFormat("").format(Date())}_"
        val outputDir: File? =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val outFile = File.createTempFile(imageCaptureFilename, ".jpg", outputDir)
        Log.d("tag",outFile.absolutePath)
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        camareFileUri = FileProvider.getUriForFile(this, "com.caltetor.customer.fileprovider",outFile)
        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, camareFileUri)
        // Request code 100 selects the camera branch in onActivityResult.
        startActivityForResult(captureImageIntent, 100)
    }


    override fun onBackPressed() {
        // Back first leaves full-screen video, then steps back through the page history, and only
        // then falls to the default behaviour.
        if (customView != null) {
            hiddenFullScreen()
        } else {
            if (webview?.canGoBack() ?: false) {
                webview?.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Item index 0 opens the camera flow and index 1 the gallery picker, which returns under code
     * 101. Cancelling the sheet answers the page with null.
     */
    private fun showPhotoPicker() {
        val items = java.util.ArrayList<CommonActionSheet.ActionSheetItem>()
        val itemString = CommonActionSheet.ActionSheetItem.create("")
        items.add(itemString)
        val itemString1 = CommonActionSheet.ActionSheetItem.create("从手机相册选择")
        items.add(itemString1)

        val sheet = this.let { CommonActionSheet(it).initWithItems(items) }
        sheet.setClickListiener(object : CommonActionSheet.ActionSheetListiener {
            override fun cancelAction() {
                mFilePathCallback?.onReceiveValue(null)
            }

            override fun itemDidAction(index: Int) {
                if (index == 0) {
                    checkCameraPermission()
                } else {
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*")
                    startActivityForResult(intent, 101)
                }
            }
        })
        sheet.show()
    }

    fun showPoster(bean: LiveDetailsBean) {
        // Fetches the poster style list. WebviewActivityCallback receives it together with the
        // room details.
        NetWorkPresenter.getSharePosterStyleList(WebviewActivityCallback(bean, this) as (List<InviteSharePosterRsp.VLCLiveSharePosterListModel>?) -> Unit)
    }

    var shouldChangeTitle = true
    var titleTextView:TextView? = null


    /**
     * Both are assigned in the init block below, because declarations run in order during
     * construction.
     */
    private val dispatcher: CoroutineDispatcher
    val scope: CoroutineScope

    init {
        val value: AtomicInteger = AtomicInteger()
        // A single daemon thread, so the scope's work runs off the main thread and cannot keep the
        // process alive. The counter is new for each instance, so its thread is named
        // "WebviewActivity-1".
        val executor = Executors.newScheduledThreadPool(1) { Thread(it, "WebviewActivity-" + value.incrementAndGet()).apply { isDaemon = true } }
        dispatcher = executor.asCoroutineDispatcher()
        scope = CoroutineScope(dispatcher)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is cancelled before its dispatcher is closed, and closing shuts down the
        // executor thread. The cast holds because asCoroutineDispatcher returns an
        // ExecutorCoroutineDispatcher.
        scope.cancel()
        (dispatcher as ExecutorCoroutineDispatcher).close()
    }

    open fun showShare(liveId: String?) {
        // A null liveId does nothing.
        liveId?.let {
            NetWorkPresenter.getLiveInfo(it, WebviewLiveDetailCallback(this, it, 1) as (LiveDetailsBean) -> Unit)
        }
    }

    /**
     * Sheet indices: 0 shows the poster, 1 loads the share setting for WeChat, 2 copies the link
     * and 3 creates a share password. byPassword is passed on to ShareBottomDialog.
     */
    fun showShareDialog(liveId: String, liveInfo: LiveDetailsBean, byPassword: Boolean = false) {
        ShareBottomDialog.obtainDialog(byPassword, object : ShareBottomDialog.DialogClick {
            override fun onClickItem(index: Int) {
                when (index) {
                    0 -> showPoster(liveInfo)
                    1 -> NetWorkPresenter.getLiveSetting(liveId, WebviewActivityCallback(this@WebviewActivity, liveInfo) as (LiveShareSettingRsp.Setting) -> Unit)
                    2 -> {
                        val shareUrl = "${liveInfo.viewUrl}?customerId=${LoginDataProvider.getInstance().userInfo?.customerId}"
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        clipboard?.setPrimaryClip(ClipData.newPlainText(null, shareUrl))
                        ToastUtil.show(this@WebviewActivity, "链接复制成功", 1000)
                        TXOnlineLogUtils.uploadTXLog("Live", "", "shareUrl:$shareUrl")
                    }
                    3 -> NetWorkPresenter.createSharePassword(liveId, SwitchCallback(6, this@WebviewActivity))
                }
            }
        }).show()
    }

    /**
     * Declared after the init block, so it is registered later in construction, but still before
     * the activity starts.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), WebviewActivityResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)

}

/**
 * The share sheet's choices of WebviewActivity.showShareDialog that wait for the network.
 */
object WebviewShareDialog {
    /** WeChat share with the room's share setting (title, description, icon) or their defaults. */
    @JvmStatic
    fun onSettingLoaded(activity: WebviewActivity, liveInfo: LiveDetailsBean, setting: LiveShareSettingRsp.Setting): Any = with(activity) {
        // If setting.content does not parse, wxShareData is null and the title and description
        // fall back to their defaults.
        val wxShareData = GsonUtils.toObject(
            setting.content,
            LiveShareSettingRsp.WxShareContent::class.java
        )
        // Runs on the activity's single-thread scope, so the icon bitmap loads off the main
        // thread. The work stops if onDestroy cancels the scope.
        scope.launch {
            val icon = wxShareData?.icon
            val bitmap = GlideImageLoadUtils.loadBitmap(icon.toString(), applicationContext)
            var title = wxShareData?.title
            // A null or empty title from the setting falls back to the room name, and the
            // description falls back in the same way.
            if (TextUtils.isEmpty(wxShareData?.title)) {
                title = liveInfo.name
            }
            var desc = wxShareData?.desc
            if (TextUtils.isEmpty(wxShareData?.desc)) {
                desc = "正在进行直播"
            }
            val shareUrl = "${liveInfo.viewUrl}?customerId=${LoginDataProvider.getInstance().userInfo?.customerId}"
            TXOnlineLogUtils.uploadTXLog("Live", "调用微信分享", "shareUrl:$shareUrl")
            WeChatHelper.getInstance().share(shareUrl, bitmap, title, desc)
        }
    }

    /** The created share password: copied, and offered to send through WeChat. */
    @JvmStatic
    fun onSharePasswordCreated(activity: WebviewActivity, password: String) = with(activity) {
        // The password goes to the clipboard before the dialog shows it.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, password))
        CopySharePasswordDialog.obtainDialog(password).show(supportFragmentManager)
        TXOnlineLogUtils.uploadTXLog("Live", "", "password:$password")
    }
}
