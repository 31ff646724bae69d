/*
 * Hosts a web page in a fragment through a DWebView. initView finds the views, configures the
 * WebView with its chrome and page clients, appends the login token to the URL and loads it, then
 * sets padding, listeners and the back arrow. The chrome client moves full-screen video into the
 * current activity's decor view. It routes file inputs to a camera-or-gallery sheet whose answer
 * returns through mFilePathCallback. Page calls reach jsCallNative, which starts sharing,
 * mini-program payment, QR scanning or saving an image. Static handlers in the companion and in
 * WebviewFragmentShareDialog take the fragment as an argument. The two result launchers are
 * fields, so they are registered while the fragment is constructed.
 */
package com.evvilor.vlpwatchliveapp.ui.webview

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.hjq.permissions.permission.base.IPermission
import com.evvilor.common.LogUtil
import com.evvilor.common.ToastUtil
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.base.BaseActivityManager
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
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity

import app.permission.callback.PermissionCallback
import app.permission.PermissionProvider
import wechat.WeChatHelper

import app.scan.SwitchCallback

import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import wendu.dsbridge.DWebView
import wendu.dsbridge.CompletionHandler

/**
 * Subclasses can override initListener, checkLoadUrl and showShare. The fragment registers itself
 * as the IJsCallback of the JsApi added to the WebView.
 */
open class WebviewFragment(val baseActivity: BaseActivity? = null) : Fragment(), IJsCallback {

    /**
     * Set together with customView in onShowCustomView and cleared in hiddenFullScreen.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Decor view system UI flags saved just before entering full screen; hiddenFullScreen writes
     * them back.
     */
    private var windowVisibility: Int = 0
    /**
     * True from onShowCustomView until onHideCustomView.
     */
    private var isFullScreen = false
    /**
     * The page's full-screen view while it is attached to the decor view. A non-null value makes
     * onShowCustomView refuse a second view.
     */
    private var customView: View ? = null

    var titleTextView: TextView? = null
    /**
     * Off by default, so onReceivedTitle replaces titleTextView's text only after a caller turns
     * this on.
     */
    var shouldChangeTitle: Boolean = false
    /**
     * Pending file-input answer from onShowFileChooser. The sheet's cancel, the permission dialog,
     * the permission result and onActivityResult each hand it URIs or null.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * FileProvider URI of the temp JPEG given to the camera as EXTRA_OUTPUT. onActivityResult
     * returns it when the camera sends back no data URI.
     */
    var camareFileUri: Uri? = null

    /**
     * Filled by newInstance before the view exists. initView later replaces webUrl with the same
     * URL carrying the token parameter.
     */
    var webTitle: String? = null
    var webUrl: String? = null

    var refreshBtn: View ? = null

    var rootView: View? = null

    var webview: DWebView ? = null
    /**
     * Visible only while the WebView has history; see checkCanBack.
     */
    var backImageView: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fields set by newInstance win. The bundle copy is used only when they are null, for
        // example on an instance built without newInstance.
        webUrl = webUrl ?: arguments?.getString("url")
        webTitle = webTitle ?: arguments?.getString("title")
        val view = inflater.inflate(R.layout.fragment_webview_new, container, false);
        // initView starts loading the page before the view is returned to the fragment manager.
        initView(view)
        return view
    }

    /**
     * Runs after each page finishes and at the end of initView, so the arrow follows the WebView's
     * back history.
     */
    fun checkCanBack(){
        if( this.webview?.canGoBack() == true){
            backImageView?.visibility = View.VISIBLE
        } else {
            backImageView?.visibility = View.GONE
        }
    }

    /**
     * A field initializer, because activity-result launchers must be registered before the
     * fragment is created. Results go to a WebviewFragmentResultCallback built with this fragment
     * and index 0.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), WebviewFragmentResultCallback(this, 0) as ActivityResultCallback<Map<String, Boolean>>)


    fun isAlipayUrl(url: String): Boolean {
        val alipayKeywords = listOf(
            "alipays://",
            "alipay://",
            "https://ds.alipay.com/",
            "https://mclient.alipay.com/",
            "alipayqr://",
            "intent://",
            "alipayclient://"
        )

        // 检查URL是否以任何支付宝关键词开头
        return alipayKeywords.any { keyword ->
            url.startsWith(keyword)
        }
    }

    /**
     * Returns false when startActivity throws, for example when no app handles the scheme.
     * shouldOverrideUrlLoading then falls back to the default handling.
     */
    fun openAlipayApp(url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // 添加这个FLAG
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), "", Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * Looks up the package's launch intent through the current activity and starts it when one
     * exists. The current activity must exist, or the !! throws.
     */
    fun jumpToAlipayDirectly() {
        // 尝试用支付宝的包名直接启动
        val packageManager = BaseActivityManager.getCurrenActivity()!!.packageManager
        val intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")

        if (intent != null) {
            startActivity(intent)
        } else {
            // 支付宝未安装，构造应用商店的Intent（未启动）
            val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=com.eg.android.AlipayGphone")
            }
        }
    }

    /**
     * Must run after rootView is set, since the WebView is found through it; initView sets
     * rootView first.
     */
    fun setupWebView(){
        webview = rootView?.findViewById(R.id.webview)

        // HTTP subresources are never loaded into an HTTPS page.
        webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // JavaScript must be on for the bridge object added in addWebViewHeader to be reachable
        // from the page.
        webview?.settings?.javaScriptEnabled = true
        webview?.settings?.domStorageEnabled = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webview?.settings?.setSupportZoom(true)
        webview?.settings?.builtInZoomControls = true
        webview?.settings?.displayZoomControls = false
        // Honours the page's viewport meta tag and starts zoomed out to fit the content width.
        webview?.settings?.useWideViewPort = true
        webview?.settings?.loadWithOverviewMode = true

        webview?.webChromeClient =object : WebChromeClient() {


            // Leaves web permission requests to the default WebChromeClient behaviour, which
            // denies them.
            override fun onPermissionRequest(request: PermissionRequest) {
                super.onPermissionRequest(request)
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest) {
                super.onPermissionRequestCanceled(request)
            }

            // Does nothing when no custom view is shown, so a stray hide leaves orientation and
            // system UI untouched.
            override fun onHideCustomView() {
                super.onHideCustomView()
                if (customView == null) {
                    return
                }
                isFullScreen = false
                hiddenFullScreen()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A title containing "/" is skipped: "a/b" leaves the text as it was, while "Live"
                // replaces it.
                if(shouldChangeTitle && title != null && !title.contains("/")){
                    titleTextView?.text = title
                }
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // Only one custom view at a time. A second request is told at once that its view
                // was hidden.
                if (customView != null) {
                    callback?.onCustomViewHidden();
                    return
                }
                customView = view
                customViewCallback = callback
                isFullScreen = true
                // Forces landscape, saves the current UI flags, then hides the status and
                // navigation bars. The saved flags are what hiddenFullScreen restores.
                BaseActivityManager.getCurrenActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                windowVisibility =  BaseActivityManager.getCurrenActivity()!!.window.decorView.systemUiVisibility
                BaseActivityManager.getCurrenActivity()!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                (BaseActivityManager.getCurrenActivity()!!.window.decorView as ViewGroup).addView(view)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Keeps the callback until the sheet, camera or gallery answers. Returning true
                // tells the WebView that the chooser is handled here.
                this@WebviewFragment.mFilePathCallback = filePathCallback//赋值给全局变量
                showPhotoPicker()
                return true
            }
        }

        webview?.webViewClient = object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // Logs webUrl, the fragment's start URL, not the url argument, with its token
                // value masked.
                TXOnlineLogUtils.uploadTXLog("Web","webview page commit visible", "url:${maskToken(webUrl)}")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                TXOnlineLogUtils.uploadTXLog("Web","", "url:${maskToken(webUrl)}")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Back history may have changed with this page, so the arrow's visibility is
                // refreshed.
                checkCanBack()
                TXOnlineLogUtils.uploadTXLog("Web","webview page finished", "url:${maskToken(webUrl)}")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error cancels the load rather than proceeding.
                handler?.cancel()
            }
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var url = request?.url?.toString()?: ""
                if(url.contains("")){
                    val phone = url.substring(6)
                    ConfirmDialogFragment.newInstance("", "${phone}", "", "",
                        object: BaseDialogFragment.OnClickListener{
                            override fun onConfirm() {
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is needed.
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = request?.url
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                requireContext().startActivity(intent)
                            }

                            override fun onCancel() {
                            }
                        }).show(childFragmentManager, "signOut")
                    return true
                }


                // Decoded once, so an encoded nested scheme such as "scheme%3Dalipays" is found.
                // The undecoded url is still what gets resolved or reopened.
                val decodeUrl = URLDecoder.decode(url, "UTF-8")
                if (!decodeUrl.contains("scheme=alipay") && !isAlipayUrl(decodeUrl)) {
                    // The URL is first resolved as a possible share password. A result whose
                    // liveId is present and not "0" opens that live room; anything else, including
                    // a null result, opens the URL in a new WebviewActivity.
                    NetWorkPresenter.resolveSharePassword(url) {
                        if (it != null && it.liveId != null && it.liveId != "0") {
                            LiveRoomActivity.startActivity(requireContext(), it.liveId, it.customerId)
                        }
                        else{
                            WebviewActivity.startActivity(requireContext(), url)
                        }
                    }
                    return true
                }

                // 直接处理支付宝跳转逻辑
                var uri = decodeUrl
                val startIndex = decodeUrl.indexOf("scheme=alipay")
                if (startIndex != -1) {
                    // 找到了 "scheme=alipay"，截取 "scheme=" 之后的内容，保留支付宝的scheme
                    val endBracketIndex = startIndex + "scheme=".length
                    uri = decodeUrl.substring(endBracketIndex)
                }
                if (openAlipayApp(uri)) {
                    return true
                }
                // Reached only when the app could not be opened, leaving the URL to the default
                // WebView handling.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        addWebViewHeader()
    }

    /**
     * Exposes a JsApi object to page scripts, with this fragment registered as its IJsCallback.
     */
    private fun addWebViewHeader(){
        val jsApi = JsApi()
        jsApi.registerCallback(this)
        this.webview?.addJavascriptObject(jsApi, "");
    }
    /**
     * Open so subclasses can add listeners. Both views share WebviewFragmentClickListener: index 0
     * for the back arrow and 1 for the refresh button.
     */
    open fun initListener() {
        this.backImageView?.setOnClickListener(WebviewFragmentClickListener(this, 0))

        this.rootView?.findViewById<View?>(R.id.refresh_btn)?.setOnClickListener(WebviewFragmentClickListener(this, 1))

    }

    /**
     * Creates an empty temp JPEG in the app-specific pictures directory and passes its
     * FileProvider URI as the capture target, so the camera writes the photo there. The authority
     * string must match a FileProvider declared in the manifest.
     */
    private fun launchCamera() {
        val takePICIntent = Intent()
        takePICIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
        val timeStamp: String = SimpleDateFormat("").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = BaseActivityManager.getCurrenActivity()!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // File.createTempFile throws IOException on failure, and nothing here catches it.
        val photoFile = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        val photoPath = photoFile.absolutePath
        Log.d("tag", photoPath)
        camareFileUri = FileProvider.getUriForFile(requireContext(), "com.caltetor.customer.fileprovider", photoFile)
        takePICIntent.putExtra(MediaStore.EXTRA_OUTPUT, camareFileUri)
        // Request code 100 marks the camera in onActivityResult.
        startActivityForResult(takePICIntent, 100)
    }

    /**
     * The sheet has two entries. Index 0 goes through the camera permission check; any other index
     * opens the gallery with request code 101.
     */
    private fun showPhotoPicker() {
        val items = ArrayList<CommonActionSheet.ActionSheetItem>()
        items.add(CommonActionSheet.ActionSheetItem.create(""))
        items.add(CommonActionSheet.ActionSheetItem.create("\u4ece\u624b\u673a\u76f8\u518c\u9009\u62e9"))
        val actionSheet = CommonActionSheet(BaseActivityManager.getCurrenActivity()!!)
        actionSheet.initWithItems(items)?.setClickListiener(object : CommonActionSheet.ActionSheetListiener{
            override fun itemDidAction(index: Int) {
                if (index == 0) {
                    checkCameraPermission()
                    return
                }
                val intent = Intent()
                intent.action = Intent.ACTION_PICK
                intent.type = "image/*"
                startActivityForResult(intent, 101)
            }
            override fun cancelAction() {
                // Dismissing the sheet answers the page with null so its file input is released.
                mFilePathCallback?.onReceiveValue(null)
            }
        })?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Any result other than RESULT_OK from either request returns null to the page. For the camera
     * (100) a data URI wins; otherwise camareFileUri is sent. For the gallery (101) a missing data
     * URI also means null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == 100) {
                val result: Uri? = data?.data
                if (result != null) {
                    mFilePathCallback?.onReceiveValue(arrayOf(result))
                } else {
                    val uris = arrayOf(camareFileUri as Uri)
                    mFilePathCallback?.onReceiveValue(uris)
                }
            } else if (requestCode == 101) {
                val result: Uri? = data?.data
                if (result != null) {
                    mFilePathCallback?.onReceiveValue(arrayOf(result))
                } else {
                    mFilePathCallback?.onReceiveValue(null)
                }
            }
        } else {
            mFilePathCallback?.onReceiveValue(null)
        }
    }

    /**
     * Order matters: rootView is set before setupWebView looks up the WebView, and webUrl is
     * rewritten with the token before checkLoadUrl loads it.
     */
    private fun initView(view: View) {
        this.rootView = view
        backImageView = view.findViewById(R.id.back_imageview)
        refreshBtn = view.findViewById<View?>(R.id.refresh_btn)
        refreshBtn?.visibility = View.GONE
        setupWebView()
        titleTextView = view.findViewById(R.id.title_textview)
        if(webTitle != null){
            titleTextView?.text = webTitle
        }
        if(!TextUtils.isEmpty(webUrl)){
            // 先提取原始URL的参数
            val originalParams = parseUrlParameters(webUrl!!)
            // 创建新的Map来保存所有参数
            val allParams = HashMap<String, String>(originalParams)
            // 添加token参数
            val accessToken = RetrofitCApi.getInstance().getAccessToken()
            // A token already present in the URL is replaced, and a missing access token gives
            // "token=" with no value.
            allParams["token"] = accessToken?.token ?: ""
            // 重构URL
            var newUrl = getUrlWithNoParam(webUrl!!)
            // 添加所有参数
            allParams.forEach { (key, value) ->
                newUrl += if (newUrl.contains("?")) "&" else "?"
                newUrl += "$key=$value"
            }
            webUrl = newUrl
            this.webview?.loadUrl(webUrl!!)
        }
        checkLoadUrl()
        checkNavigationBar()
        initListener()
        checkCanBack()
    }

    /**
     * Values are not URL-decoded. For "u?a=1&b&=x&c=2=3#top" the result is {a=1, b=, c=2=3}; "=x"
     * is dropped for its empty key, and a repeated key keeps its last value.
     */
    fun parseUrlParameters(url: String): Map<String, String> {
        return try {
            // 找到问号的位置
            val queryStartIndex = url.indexOf('?')
            if (queryStartIndex == -1) return emptyMap()
            // 获取查询字符串部分
            val queryString = url.substring(queryStartIndex + 1)
                .substringBefore('#')  // 排除锚点
            // 分割参数并转换成map
            queryString.split('&')
                .map { param ->
                    param.split('=', limit = 2).let { parts ->
                        val key = parts.getOrNull(0)?.trim() ?: ""
                        val value = parts.getOrNull(1)?.trim() ?: ""
                        key to value
                    }
                }
                .filter { it.first.isNotEmpty() }
                .toMap()
        } catch (e: Exception) {
            // Any failure while parsing yields no parameters instead of throwing.
            emptyMap()
        }
    }

    fun getUrlWithNoParam(url: String): String {
        return url.substringBefore('?') // 去掉问号后面的部分，#后的路由保留
    }

    fun checkNavigationBar() {
        // The bottom padding is applied only when a navigation bar is reported.
        val hasNavigationBar = NavigationBarUtil.hasNavigationBar(requireContext())
        val navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(requireContext())

        if (hasNavigationBar) {
            adjustLayoutForNavigationBar(navigationBarHeight)
        }
    }

    private fun adjustLayoutForNavigationBar(height: Int) {
        // Sets the left, top and right padding to 0, replacing any padding from the layout.
        rootView?.setPadding(0, 0, 0, height)
    }

    // 日志中隐藏token参数的值
    private fun maskToken(url: String?): String? {
        // "u?a=1&token=abc#x" becomes "u?a=1&token=***#x". A key such as "mytoken=" is left alone
        // because it must follow '?' or '&'. A null URL gives null.
        return url?.replace(Regex("([?&]token=)[^&#]*"), "\$1***")
    }

    /**
     * Open so subclasses can change the first load. When webUrl is null, nothing is loaded and
     * only a log entry is sent.
     */
    open fun checkLoadUrl() {
        if(webUrl != null){
            TXOnlineLogUtils.uploadTXLog("Web", "", "url:${maskToken(webUrl)}")
            this.webview?.loadUrl(this.webUrl!!)
        } else {
            TXOnlineLogUtils.uploadTXLog("Web", "")
        }
    }

    /**
     * With the permission already granted the camera opens at once. Otherwise a dialog explains
     * why it is needed: confirming starts requestPermissionLauncher, and cancelling returns null
     * to the page.
     */
    private fun checkCameraPermission(){
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            launchCamera()
        }else{
            ConfirmDialogFragment.newInstance("", "\u8bf7\u5148\u6388\u4e88\u76f8\u673a\u6743\u9650\uff0c\u624d\u80fd\u62cd\u7167\u4e0a\u4f20\u5934\u50cf", "", "",
                object: BaseDialogFragment.OnClickListener{
                    override fun onConfirm() {
                        requestPermissionLauncher.launch(arrayOf(
                            Manifest.permission.CAMERA
                        ))
                    }

                    override fun onCancel() {
                        mFilePathCallback?.onReceiveValue(null)
                    }
                }).show(childFragmentManager, "alertView")
            return
        }
    }

    /**
     * Dispatches on the function name from the page and returns the same empty result for every
     * name. Unknown names do nothing.
     */
    override fun jsCallNative(function: String, args: Any?, handler: CompletionHandler<*>?): String {
        when(function){
            "share" -> {
                // Gson reads JSON numbers as Double, so liveId must be a JSON string.
                // {"liveId":123} gives 123.0, the as? cast yields null, and showShare returns
                // without doing anything.
                val map = Gson().fromJson(args.toString(), Map::class.java)
                if (map != null) {
                    showShare(map["liveId"] as? String)
                }
            }
            "shareByPassword" -> {
                LogUtil.d("xyztest", "" + args)
                val map = Gson().fromJson(args.toString(), Map::class.java)
                if (map != null) {
                    (map["liveId"] as? String)?.let {
                        // Fetches the room details and passes them to a WebviewFragmentCallback
                        // built with this fragment, the room id and index 1.
                        NetWorkPresenter.getLiveInfo(it, WebviewFragmentCallback(this, it, 1) as (LiveDetailsBean) -> Unit)
                    }
                }
            }
            "createPayment" -> {
                val paymentObject = Gson().fromJson(args.toString(), PaymentObject::class.java)
                // originalId, path and rootOrgId must be present, but orderNo is not checked. Path
                // "pages/pay", orderNo "N1" and rootOrgId "7" give
                // "pages/pay?orderNo=N1&rootOrgId=7", while a missing orderNo appears as
                // "orderNo=null".
                if (paymentObject != null && paymentObject.originalId != null && paymentObject.path != null && paymentObject.rootOrgId != null) {
                    val newPath = "${paymentObject.path}?orderNo=${paymentObject.orderNo}&rootOrgId=${paymentObject.rootOrgId}"
                    // The helper is created once and kept in the static instance, so later
                    // payments and shares reuse it.
                    var weChatHelper = WeChatHelper.instance
                    if (weChatHelper == null) {
                        weChatHelper = WeChatHelper()
                        WeChatHelper.instance = weChatHelper
                    }
                    weChatHelper.openMiniProgram(requireContext(), paymentObject.originalId, newPath)
                }
            }
            "scanQRCode" -> {
                val requester = app.permission.request.PermissionRequest(this@WebviewFragment)
                val permission = PermissionProvider.cameraPermission()
                val permissionList = requester.permissions
                // Removing and then adding moves the camera permission to the end of the
                // requester's list, or appends it if it was absent.
                permissionList.remove(permission)
                permissionList.add(permission)
                requester.request(
                    object: PermissionCallback{
                        override fun onResult(
                            grantedList: List<IPermission>,
                            deniedList: List<IPermission>
                        ) {
                            // Any denied permission ends the scan request without a message to the
                            // page.
                            if (deniedList.isNotEmpty()) {
                                return
                            }
                            // The scan result comes back through the startForResult launcher.
                            ScanCodeActivity.launch(requireContext(), 2, startForResult)
                        }
                    }
                )
            }
            "shareCode" -> {
                // Non-string arguments end the call early.
                val base64String = args as? String ?: return ""
                // Surrounding JSON quotes are stripped before decoding. A string that does not
                // decode to a bitmap saves nothing and shows no toast.
                val bitmap = base64String.replace("\"", "").toBitmap()
                if (bitmap != null) {
                    ScreenshotUtil.saveImageToGallery(bitmap, requireContext())
                    ToastUtil.show(requireContext(), "", 2 * 1000)
                }
            }
            else -> {}
        }
        return ""
    }

    open fun showShare(liveId: String?) {
        // A null room id is ignored; otherwise the room details are fetched and handed to a
        // WebviewFragmentCallback built with index 0.
        if (liveId == null) {
            return
        }
        NetWorkPresenter.getLiveInfo(liveId, WebviewFragmentCallback(this, liveId, 0) as (LiveDetailsBean) -> Unit)
    }

    fun showPoster(bean: LiveDetailsBean) {
        // The room details travel with the style request in a SwitchCallback with index 7.
        NetWorkPresenter.getSharePosterStyleList(SwitchCallback(7, bean))
    }

    /**
     * Sheet entries: 0 builds a poster, 1 shares through WeChat using the room's share settings, 2
     * copies the view link, and 3 creates a share password. isCreateShareToken is passed straight
     * to the sheet.
     */
    fun showShareDialog(liveId: String, liveInfo: LiveDetailsBean, isCreateShareToken: Boolean = false) {
        ShareBottomDialog.obtainDialog(isCreateShareToken, object : ShareBottomDialog.DialogClick {
            override fun onClickItem(index: Int) {
                when (index) {
                    0 -> {
                        showPoster(liveInfo)
                    }
                    1 -> {
                        // The share settings are fetched first. The icon bitmap is then loaded on
                        // this fragment's background thread through scope.
                        NetWorkPresenter.getLiveSetting(liveId) { setting ->
                            val wxShareData = GsonUtils.toObject(setting.content, LiveShareSettingRsp.WxShareContent::class.java)
                            scope.launch {
                                // requireContext runs on the background thread and throws if the
                                // fragment has been detached by then.
                                val bitmap = GlideImageLoadUtils.loadBitmap(wxShareData?.icon.toString(), requireContext().applicationContext)
                                var title = wxShareData?.title
                                // An empty configured title falls back to the room name, and an
                                // empty description falls back to a fixed text.
                                if (TextUtils.isEmpty(wxShareData?.title)) {
                                    title = liveInfo.name
                                }
                                var desc = wxShareData?.desc
                                if (TextUtils.isEmpty(wxShareData?.desc)) {
                                    desc = "\u6b63\u5728\u8fdb\u884c\u76f4\u64ad"
                                }
                                val shareUrl = liveInfo.viewUrl + "?customerId=" + LoginDataProvider.getInstance().getUserInfo()?.customerId
                                TXOnlineLogUtils.uploadTXLog("Live", "\u8c03\u7528\u5fae\u4fe1\u5206\u4eab", "shareUrl:${shareUrl}")
                                var weChatHelper = WeChatHelper.instance
                                if (weChatHelper == null) {
                                    weChatHelper = WeChatHelper()
                                    WeChatHelper.instance = weChatHelper
                                }
                                weChatHelper.share(shareUrl, bitmap, title, desc)
                            }
                        }
                    }
                    2 -> {
                        val shareUrl = liveInfo.viewUrl + "?customerId=" + LoginDataProvider.getInstance().getUserInfo()?.customerId
                        // Copies the same viewUrl-plus-customerId link that the WeChat entry
                        // shares.
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val clip = ClipData.newPlainText(null, shareUrl)
                        clipboard?.setPrimaryClip(clip)
                        ToastUtil.show(requireContext(), "\u94fe\u63a5\u590d\u5236\u6210\u529f", 1000)
                        TXOnlineLogUtils.uploadTXLog("Live", "", "shareUrl:${shareUrl}")
                    }
                    3 -> {
                        // The password request gets a SwitchCallback with index 8 and this
                        // fragment.
                        NetWorkPresenter.createSharePassword(liveId, SwitchCallback(8, this@WebviewFragment))
                    }
                }
            }
        }).show()
    }

    companion object {

        /**
         * The url and title go both into fields, read at once by onCreateView, and into arguments,
         * which survive recreation. Only this instance receives the activity; an instance built
         * without it keeps null.
         */
        fun newInstance(activity: BaseActivity, url: String, title: String): WebviewFragment {
            val fragment = WebviewFragment(activity)
            fragment.webUrl = url
            fragment.webTitle = title
            fragment.arguments = Bundle().apply { putString("url", url); putString("title", title) }
            return fragment
        }

        @JvmStatic
        fun onBackClick(fragment: WebviewFragment, view: View) = with(fragment) {
            // Does nothing when there is no history, which is also when the back arrow is hidden.
            if(this.webview?.canGoBack() == true){
                this.webview?.goBack()
            }
        }

        @JvmStatic
        fun onRefreshClick(fragment: WebviewFragment, view: View) = with(fragment) {
            // Reloads the current page.
            this.webview?.reload()
        }

        /** requestPermissionLauncher's result: the camera once it is allowed, else no picture for the page. */
        @JvmStatic
        fun onPermissionResult(fragment: WebviewFragment, result: Map<String, Boolean>) = with(fragment) {
            // A missing CAMERA entry counts as denied, which answers the page with null.
            val cameraPermission = result.getOrDefault(Manifest.permission.CAMERA, false)
            if (cameraPermission) {
                launchCamera()
            } else {
                mFilePathCallback?.onReceiveValue(null)
                Toast.makeText(requireContext(), "", Toast.LENGTH_SHORT).show()
            }
        }

        /** startForResult's result: the scanned code goes back to the page. */
        @JvmStatic
        fun onStartForResult(fragment: WebviewFragment, result: ActivityResult) = with(fragment) {
            // A cancelled scan sends nothing back. A successful scan without the extra sends an
            // empty string.
            if (result.resultCode == AppCompatActivity.RESULT_OK) {
                //解析扫描结果
                var scanQRCode = result.data?.getStringExtra("SQ_CODE_RESULT")
                if (scanQRCode == null){
                    scanQRCode = ""
                }
                this.webview?.callHandler(arrayOf(scanQRCode))
            }
        }

        @JvmStatic
        fun onShareResult(fragment: WebviewFragment, liveId: String, liveInfo: LiveDetailsBean): Any = with(fragment) {
            showShareDialog(liveId, liveInfo)
        }

        /** The room details of the page's share-password call: the share sheet without WeChat. */
        @JvmStatic
        fun onJsShareResult(fragment: WebviewFragment, liveId: String, liveInfo: LiveDetailsBean): Any = with(fragment) {
            showShareDialog(liveId, liveInfo, true)
        }

        /** The poster styles for showPoster: the poster overlay of the room, over the current activity. */
        @JvmStatic
        fun onPosterStylesLoaded(bean: LiveDetailsBean, list: List<*>?) {
            // A null or empty style list is replaced by one default-constructed style, so the
            // window always has a style.
            var styleList = list as List<InviteSharePosterRsp.VLCLiveSharePosterListModel>?
            if (styleList == null || styleList.size == 0) {
                val defaultList = ArrayList<InviteSharePosterRsp.VLCLiveSharePosterListModel>()
                defaultList.add(InviteSharePosterRsp.VLCLiveSharePosterListModel())
                styleList = defaultList
            }
            // Same link format as the share sheet's copy and WeChat entries.
            val shareUrl = bean.viewUrl + "?customerId=" + LoginDataProvider.getInstance().getUserInfo()?.customerId
            TXOnlineLogUtils.uploadTXLog("Live", "", "shareUrl:${shareUrl}")
            val info = WindowInfo()
            info.title = bean.name
            info.time = bean.startTime
            info.imgUrl = bean.cover
            info.status = bean.status
            info.linkUrl = shareUrl
            info.userName = LoginDataProvider.getInstance().getUserInfo()?.nickname
            info.styleList = styleList
            DialogWindowView.getInstance().setWindowInfo(info)
            // Shown over whatever activity is current, keeping its orientation. A null current
            // activity makes the !! throw.
            DialogWindowView.getInstance().showWindow(
                BaseActivityManager.getCurrenActivity(),
                BaseActivityManager.getCurrenActivity()!!.requestedOrientation
            )
        }
    }

    // 单线程调度器，用于在后台加载分享图片
    private val dispatcher: CoroutineDispatcher = AtomicInteger().let { threadCount ->
        Executors.newScheduledThreadPool(1) { runnable ->
            Thread(runnable, "WebviewFragment-" + threadCount.incrementAndGet()).apply { isDaemon = true }
        }.asCoroutineDispatcher()
    }
    /**
     * Must be declared after dispatcher, because property initializers run in order. Jobs run one
     * after another on this instance's single daemon thread, named WebviewFragment-1 since each
     * instance has its own counter.
     */
    val scope = CoroutineScope(dispatcher)

    /**
     * Sets portrait, restores the saved UI flags, detaches the view and tells the page it is
     * hidden. It then clears both fields so onShowCustomView accepts a new view.
     */
    private fun hiddenFullScreen() {
        BaseActivityManager.getCurrenActivity()!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        BaseActivityManager.getCurrenActivity()!!.window.decorView.systemUiVisibility = windowVisibility
        (BaseActivityManager.getCurrenActivity()!!.window.decorView as ViewGroup).removeView(customView)
        customViewCallback?.onCustomViewHidden()
        customView = null
        customViewCallback = null
    }

    /**
     * Like requestPermissionLauncher, this is registered at construction; its callback is a
     * WebviewFragmentResultCallback with index 1.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), WebviewFragmentResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)
}

/**
 * The share sheet's choices of WebviewFragment.showShareDialog that wait for the network.
 */
object WebviewFragmentShareDialog {
    /** The created share password: copied, and offered to send through WeChat. */
    @JvmStatic
    fun onSharePasswordCreated(fragment: WebviewFragment, password: String) = with(fragment) {
        // The password is copied before the dialog is shown, so it is already on the clipboard
        // when the user sees it.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, password))
        CopySharePasswordDialog.obtainDialog(password).show(childFragmentManager)
        TXOnlineLogUtils.uploadTXLog("Live", "", "password:${password}")
    }
}
