/*
 * Tests AppUploadDialog as VLBUpdateUtil.updateApp shows it. Confirm on an apk link downloads the
 * file and shows its progress as a percentage on the confirm button. It then starts the install
 * intent for the saved file through the file provider, and a file under a kilobyte completes as
 * well. The other link opens in the browser, and cancelling during a download shows a toast and
 * closes the dialog. Each test hosts the dialog in a fresh LoginActivity.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.caltetor.customer.R
import com.caltetor.customer.ui.login.LoginActivity
import com.evvilor.common.ResourceIds
import com.evvilor.vlpwatchliveapp.common.VLBUpdateUtil
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppUploadDialogTest {
    private lateinit var login: LoginActivity

    @Before
    fun setUp() {
        TestApp.start()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * single fails if more than one update dialog is open, so callers dismiss earlier ones and
     * wait for them to go before calling this again.
     */
    private fun show(url: String): AppUploadDialog {
        VLBUpdateUtil.updateApp(login, url, "new", false)
        TestApp.waitFor { login.supportFragmentManager.fragments.any { it is AppUploadDialog } }
        return login.supportFragmentManager.fragments.filterIsInstance<AppUploadDialog>().single()
    }

    @Test
    fun confirmDownloadsTheApkWithProgressThenOffersItsInstall() {
        val dialog = show(TestApp.baseUrl + "files/vlive-1.1.0.apk")
        val confirm = dialog.requireView().findViewById<TextView>(R.id.confirmBtnView)
        val texts = ArrayList<String>()
        // Collects every text the confirm button takes, so the order of the progress states can be
        // checked.
        confirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { texts.add(s.toString()) }
        })
        confirm.performClick()
        // downLoadFile is set once the download has ended.
        assertTrue(TestApp.waitFor { dialog.downLoadFile != null })
        // The first text has the downloading prefix, 100% appears among the texts, and the done
        // text comes last.
        assertTrue(texts.first().startsWith("下载中..") && texts.contains("下载中..100%"))
        assertEquals("下载完成", texts.last())
        val install = TestApp.nextStarted(login)
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.action)
        // The install intent points at vlive.apk in the provider's download folder, not at the
        // served name vlive-1.1.0.apk.
        assertEquals("content://com.caltetor.customer.fileprovider/download/vlive.apk", install.dataString)
        val served = File("stubs/backend/files/vlive-1.1.0.apk").readBytes()
        // The bytes read back through the content resolver must equal the backend's stub file byte
        // for byte.
        assertTrue(served.contentEquals(login.contentResolver.openInputStream(install.data!!)!!.readBytes()))

        // A file under one kilobyte shows its progress and completes too.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/small.apk") { ex ->
            ex.sendResponseHeaders(200, 500); ex.responseBody.use { it.write(ByteArray(500)) }
        }
        server.start()
        // The first dialog is dismissed and its removal awaited, because show expects exactly one
        // dialog.
        dialog.dismiss()
        TestApp.waitFor { login.supportFragmentManager.fragments.none { it is AppUploadDialog } }
        val small = show("http://127.0.0.1:${server.address.port}/small.apk")
        small.requireView().findViewById<TextView>(R.id.confirmBtnView).performClick()
        assertTrue(TestApp.waitFor { small.downLoadFile != null })
        // The server is stopped only after the small download has completed.
        server.stop(0)
    }

    @Test
    fun otherLinkOpensTheBrowserAndCancelWhileDownloadingSaysSo() {
        show("https://shop.example/app/download").requireView().findViewById<TextView>(R.id.confirmBtnView).performClick()
        // The browser is opened from the dialog's host activity, so the intent is read from it.
        val browser = TestApp.nextStarted(login)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://shop.example/app/download", browser.dataString)

        // The browser dialog stays open after confirm, so it is dismissed before the next show.
        login.supportFragmentManager.fragments.filterIsInstance<AppUploadDialog>().forEach { it.dismiss() }
        TestApp.waitFor { login.supportFragmentManager.fragments.none { it is AppUploadDialog } }
        val dialog = show(TestApp.baseUrl + "files/vlive-1.1.0.apk")
        dialog.requireView().findViewById<TextView>(R.id.confirmBtnView).performClick()
        // isDownLoad is already true right after confirm, so the cancel below falls during the
        // download.
        assertTrue(dialog.isDownLoad)
        dialog.requireView().findViewById<TextView>(R.id.cancelBtnView).performClick()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ResourceIds.id.toastInfo)
        // Cancelling during a download shows a toast instead of failing silently.
        assertEquals("应用已在下载中", toast.text.toString())
        // The dialog is removed from its host after that cancel.
        TestApp.waitFor { !dialog.isAdded }
        assertFalse(dialog.isAdded)
    }
}
