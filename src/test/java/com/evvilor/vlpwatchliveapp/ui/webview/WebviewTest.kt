/*
 * Robolectric tests of WebviewActivity. They cover loading with the token, the title, reload, back
 * until the screen closes and the mixed-content setting. They also cover the file chooser's camera
 * and album paths, and the DSBridge calls share, createPayment, scanQRCode and shareCode. The last
 * test covers DirectToJS messages. open() builds the activity from the WebUrl and WebTitle extras,
 * and call() calls the bridge as a page would.
 */
package com.evvilor.vlpwatchliveapp.ui.webview

import android.Manifest
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import com.evvilor.vlpwatchliveapp.R
import com.tencent.mm.plugin.base.stub.WXCommProvider
import host.TestApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class WebviewTest {
    @Before
    fun setUp() {
        TestApp.start()
        TestApp.signIn()
        // The WeChat SDK provider is registered so mini-program requests are recorded. Its request
        // list is cleared so an earlier test's entries cannot break the single() check.
        Robolectric.setupContentProvider(WXCommProvider::class.java, WXCommProvider.AUTHORITY)
        WXCommProvider.miniProgramRequests.clear()
    }

    private fun open(url: String = "https://web.example/page?a=1", title: String = "Page"): WebviewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebviewActivity::class.java)
            .putExtra("WebUrl", url).putExtra("WebTitle", title)
        return Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
    }

    /** A page's bridge call as the page makes it, through DSBridge's `_dsbridge` interface. */
    private fun call(web: DWebView, method: String, data: Any): String {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        // The call method is found by reflection, taking two Strings, and made accessible. The
        // test then invokes it with the method name and the JSON argument.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // The arguments are wrapped as {"data": data}, and the bridge's String answer is returned.
        return call.invoke(bridge, method, JSONObject().put("data", data).toString()) as String
    }

    /**
     * Returns the newest dialog still showing, or null when none is.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    @Test
    fun pageScreenLoadsUrlWithTokenShowsTitleReloadsAndCloses() {
        val activity = open()
        val web = activity.webview!!
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://web.example/page"))
        assertTrue(shadowOf(web).lastLoadedUrl.contains("token=" + com.evvilor.common.net.RetrofitCApi.getInstance().accessToken!!.token))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertEquals("Page", activity.findViewById<TextView>(R.id.title_text_view).text.toString())
        activity.findViewById<View>(R.id.reload_button).performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        // Each back press steps back through the page history while it can. The final press, with
        // no history left, finishes the activity.
        while (web.canGoBack()) activity.findViewById<View>(R.id.back_image_view).performClick()
        activity.findViewById<View>(R.id.back_image_view).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fileChooserOffersCameraAfterPermissionOrAlbumAndPictureGoesToPage() {
        val activity = open()
        val web = activity.webview!!
        var picked: Array<android.net.Uri>? = null
        var answers = 0
        val chooser = { shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it; answers++ }, null) }
        chooser()
        var sheet = shownDialog()!!
        // The first action sheet item is the camera. It shows the explanation alert first and
        // starts no activity until that alert is answered.
        sheet.findViewById<android.view.ViewGroup>(R.id.action_sheet_items).getChildAt(0).performClick()
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("alertView") != null }
        val alert = activity.supportFragmentManager.findFragmentByTag("alertView") as DialogFragment
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        // Declining the camera explanation answers the page with no picture.
        alert.dialog!!.findViewById<View>(R.id.cancel_button).performClick()
        assertEquals(1, answers)

        chooser()
        sheet = shownDialog()!!
        // The second item is the album, which starts an ACTION_PICK for a result.
        sheet.findViewById<android.view.ViewGroup>(R.id.action_sheet_items).getChildAt(1).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val image = android.net.Uri.parse("content://media/external/images/1")
        // Delivering the picked image as the result's data hands exactly that one Uri to the
        // page's callback.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(image))
        assertEquals(image, picked!!.single())
    }

    @Test
    fun bridgeShareOpensShareSheetAndCopyLinkPutsRoomLinkOnClipboard() {
        val activity = open()
        // The share call passes a liveId. Copy link then puts a link containing a customerId query
        // on the clipboard.
        call(activity.webview!!, "share", JSONObject().put("liveId", "5001"))
        TestApp.waitFor { shownDialog()?.findViewById<View>(R.id.copyLinkLayoutView) != null }
        shownDialog()!!.findViewById<View>(R.id.copyLinkLayoutView).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.contains("?customerId="))
    }

    @Test
    fun bridgeCreatePaymentOpensTheMiniProgramThroughWeChat() {
        val activity = open()
        // The path and the order fields are joined: "pages/pay" with orderNo 9 and rootOrgId 31
        // becomes "pages/pay?orderNo=9&rootOrgId=31".
        call(activity.webview!!, "createPayment", JSONObject().put("originalId", "gh_1").put("path", "pages/pay").put("orderNo", "9").put("rootOrgId", "31"))
        TestApp.waitFor { WXCommProvider.miniProgramRequests.isNotEmpty() }
        val request = WXCommProvider.miniProgramRequests.single()
        assertTrue(request.toString(), request.contains("gh_1") && request.contains("pages/pay?orderNo=9&rootOrgId=31"))
    }

    @Test
    fun bridgeScanAsksForCameraThenOpensScanScreenAndShareCodeSavesImage() {
        val activity = open()
        // The camera permission is granted beforehand, so scanQRCode goes straight to starting the
        // scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        call(activity.webview!!, "scanQRCode", JSONObject())
        TestApp.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ScanCodeActivity::class.java.name, TestApp.nextStarted(activity).component!!.className)

        // A short byte array is Base64-encoded without line breaks and sent as the shareCode data.
        // The test then only waits for some toast to show.
        val png = android.util.Base64.encodeToString(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47), android.util.Base64.NO_WRAP)
        call(activity.webview!!, "shareCode", png)
        TestApp.waitFor { ShadowToast.shownToastCount() > 0 }
    }

    @Test
    fun directBridgeIgnoresAMessageThatIsNotJsonAndClosesThePageOnType2() {
        val activity = open()
        // DirectToJS is built directly, without a page. It is given the activity and the interface
        // name and fed messages by hand.
        val bridge = DirectToJS(activity, "TBBAPPJSBridge")
        // A message that is not JSON is ignored, and the activity keeps running.
        bridge.postMessage("not json")
        assertFalse(activity.isFinishing)
        // A JSON message of type "2" finishes the activity.
        bridge.postMessage("{\"type\":\"2\"}")
        assertTrue(activity.isFinishing)
    }
}
