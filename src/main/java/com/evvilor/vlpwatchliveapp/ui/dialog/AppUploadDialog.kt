/*
 * Shows an update prompt with release notes and, on confirm, either hands a non-.apk link to the
 * browser or downloads the .apk through AppUpdater and starts the system installer. bindData must
 * run before the view is created, because onViewCreated reads isHiddenCancel and contentStr once.
 * isDownLoad blocks a second download while one runs, and downLoadFile lets a later confirm
 * install again without downloading. installUsingIntent sets isInstallApk, and the
 * onPause/onResume pair uses it with a timestamp to spot a fast return from the installer and open
 * the unknown-sources settings screen.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.king.app.updater.AppUpdater
import com.king.app.updater.listener.SimpleDownloadListener
import com.evvilor.common.LogUtil
import com.evvilor.common.ToastUtil
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import java.io.File

class AppUploadDialog : DialogFragment() {

    /**
     * Release notes shown in the content view; set only through bindData.
     */
    private var contentStr: String? = null

    /**
     * When true the cancel button is gone and back-press or outside-touch cancellation is turned
     * off through isCancelable.
     */
    private var isHiddenCancel = false

    /**
     * Download address; any value not ending in ".apk" is opened in the browser instead of
     * downloaded.
     */
    private var apkUrl: String? = null

    private var updateTitle: TextView? = null
    private var contentTextView: TextView? = null
    private var confirmBtnView: TextView? = null
    private var cancelBtnView: View? = null

    /**
     * True while an AppUpdater download runs; cleared on success, error or cancel, so confirm taps
     * in between do nothing.
     */
    var isDownLoad: Boolean = false

    /**
     * The finished download; once set, confirm installs it directly instead of downloading again.
     */
    var downLoadFile: File? = null

    /**
     * 安装apk
     */
    private var isInstallApk = false

    /**
     * Returns this so it can be chained right after construction.
     */
    fun bindData(uploadContent: String, isHiddenCancel: Boolean, apkUrl: String): AppUploadDialog {
        contentStr = uploadContent
        this.isHiddenCancel = isHiddenCancel
        this.apkUrl = apkUrl
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        return inflater.inflate(R.layout.dialog_app_upload, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Taken from isHiddenCancel, so a forced update cannot be dismissed by back press or an
        // outside tap.
        isCancelable = !isHiddenCancel
        initView()
        onListioners()
    }

    private fun initView() {
        updateTitle = view?.findViewById(R.id.updateTitle)
        contentTextView = view?.findViewById(R.id.updateContentTextView)
        confirmBtnView = view?.findViewById(R.id.confirmBtnView)
        cancelBtnView = view?.findViewById(R.id.cancelBtnView)
        cancelBtnView?.visibility = if (isHiddenCancel) View.GONE else View.VISIBLE

        contentTextView?.text = contentStr
        updateTitle?.text = "发现新版本"
    }

    private fun onListioners() {
        // The listener gets this dialog and an index: 0 for the confirm button, 1 for cancel.
        confirmBtnView?.setOnClickListener(AppUploadClickListener(this, 0))
        cancelBtnView?.setOnClickListener(AppUploadClickListener(this, 1))
    }

    companion object {
        /** Confirm: opens a non-.apk link in the browser, else downloads the .apk and installs it. */
        @JvmStatic
        fun onConfirmClick(dialog: AppUploadDialog, view: View): Unit = with(dialog) {
            //非apk结尾的地址交给浏览器打开
            if (apkUrl != null && !apkUrl!!.endsWith(".apk")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
                startActivity(intent)
                return@with
            }
            // Reached only for .apk or null addresses; a running download makes the tap do
            // nothing.
            if (isDownLoad) return@with
            if (apkUrl == null) {
                // A missing address is only logged remotely; nothing else happens.
                TXOnlineLogUtils.uploadTXLog("init", "更新弹框apk下载地址为空")

                return@with
            }
            if (downLoadFile != null) {
                installUsingIntent(file = downLoadFile!!)
                return@with
            }
            // Set before start so a second tap during startup is ignored.
            isDownLoad = true
            // setInstallApk(false) keeps the library from installing on its own; onSuccess calls
            // installUsingIntent instead, and the file is always saved as vlive.apk.
            AppUpdater.Builder(requireContext())
                .setUrl(apkUrl!!)
                .setFilename("vlive.apk")
                .setInstallApk(false)
                .setDownloadListener(object : SimpleDownloadListener() {
                    override fun onCancel() {
                        isDownLoad = false
                    }

                    override fun onError(cause: Throwable) {
                        isDownLoad = false

                    }

                    override fun onProgress(progress: Int, total: Int) {
                        // Computed in Long so large sizes don't overflow: 30,000,000 of 60,000,000
                        // bytes gives 3,000,000,000 / 60,000,000 = 50%, where Int math would
                        // overflow; a total of 0 or less shows 0%.
                        val pro = if (total > 0) progress.toLong() * 100 / total else 0
                        confirmBtnView?.text = "下载中.." + pro + "%"
                    }

                    override fun onStart(url: String) {
                        //开始下载的节点

                    }

                    override fun onSuccess(file: File) {

                        val text = "下载完成"
                        isDownLoad = false
                        // Kept so a later confirm can install without a new download.
                        downLoadFile = file
                        confirmBtnView?.text = text
                        installUsingIntent(file)
                    }
                })
                .build().start()
        }

        /** Cancel: closes the dialog, saying so when a download is under way. */
        @JvmStatic
        fun onCancelClick(dialog: AppUploadDialog, view: View): Unit = with(dialog) {
            //应用下载中也是可以执行退出的操作
            if (isDownLoad) ToastUtil.show(requireContext(), "应用已在下载中", 2)
            dismiss()

        }

    }

    /**
     * Empty, so cancelling adds no work; whether cancelling is allowed is set by isCancelable.
     */
    override fun onCancel(dialog: DialogInterface) {
        //系统返回键
    }


    override fun onPause() {
        super.onPause()
        // A configuration change such as rotation does not count as leaving for the installer.
        if (requireActivity().isChangingConfigurations) return
        // Time is recorded only after an install attempt.
        if (isInstallApk) enterBackgroundTime = System.currentTimeMillis()
    }

    private var enterBackgroundTime = 0L
    private var haveEnterBackground = false

    //只有直接从安装界面进入到应用才能监听到这个生命周期
    override fun onResume() {
        super.onResume()
        if (!isInstallApk) return
        isInstallApk = false
        // A resume under 300 ms after the pause, without install permission, is taken as the
        // installer closing at once; paused at 1000 ms and resumed at 1200 ms gives 200 < 300, so
        // settings open.
        if (System.currentTimeMillis() - enterBackgroundTime < 300L && !canInstallPackages()) {
            //跳转到设置界面
            LogUtil.e("hswtest", "3")
            // Opens the unknown-sources setting for the package name written in the URI.
            val intent =
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:com.caltetor.customer")
                )
            startActivity(intent)
        }
    }

    /**
     * 下载完成的版本安装
     */
    // 通过Intent安装APP
    internal fun installUsingIntent(file: File) {
        // Set first so the next onPause/onResume pair runs the permission check.
        isInstallApk = true
        try {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws and the catch below logs it.
            val apkUri = FileProvider.getUriForFile(
                requireContext(),
                "com.caltetor.customer.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
            intent.data = apkUri
            // Lets the installer read the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
        } catch (e: Exception) {
            // Failures are only logged; the dialog stays open.
            LogUtil.d("hswtest", "安装出错了 $e")
        }

    }

    /**
     * 是否拥有安装权限
     */
    private fun canInstallPackages(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || requireContext().packageManager.canRequestPackageInstalls()
}
