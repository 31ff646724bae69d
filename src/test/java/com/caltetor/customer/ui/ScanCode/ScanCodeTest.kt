/*
 * Drives ScanCodeActivity under Robolectric, with image analysis shadowed, and checks how the
 * screen ends: a result intent, a started room or web page, a dialog, or a toast. Codes reach the
 * screen either as camera frames pushed through HostCamera or as an album image returned through
 * an activity result. Each test first grants or withholds the camera permission, because the
 * screen checks it as soon as it is set up, and then builds the screen with a scanType extra.
 * setUp restarts TestApp and detaches HostCamera before every test. The share-password tests sign
 * in and fetch a real password from NetWorkPresenter before anything is scanned.
 */
package com.caltetor.customer.ui.ScanCode

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.permission.PermissionProvider
import camera.HostCamera
import com.caltetor.customer.R
import com.evvilor.common.utils.ImageUtils
import host.ShadowImageAnalysis
import host.TestApp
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import android.content.ClipData
import android.content.ClipboardManager
import app.room.ClipboardRoomDialog
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.common.ClipboardDataManager
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import java.util.concurrent.RejectedExecutionException

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowImageAnalysis::class])
class ScanCodeTest {
    @Before
    fun setUp() {
        TestApp.start()
        HostCamera.detach()
    }

    /**
     * Returns the controller after setup(), so the activity is already created, started and
     * resumed. Keeping the controller lets a test drive later lifecycle steps such as destroy. In
     * these tests type 2 sends a scanned code back to the caller, while type 1 opens rooms.
     */
    private fun scanScreen(type: Int) = Robolectric.buildActivity(ScanCodeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity::class.java).putExtra("scanType", type)).setup()

    private fun scan(type: Int): ScanCodeActivity = scanScreen(type).get()

    /**
     * Grants the permission on the application's shadow, so the screen's permission check passes
     * and no request is made.
     */
    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA")

    /**
     * Encodes the text as a 300 by 300 QR bitmap; the last argument is passed as null.
     */
    private fun qr(text: String) = ImageUtils.createQrCodeBitmap(text, 300, 300, null)

    @Test
    fun cameraFrameWithAVerificationCodeGoesBackToTheCaller() {
        grantCamera()
        val screen = scanScreen(2)
        val activity = screen.get()
        // A blank 10 by 10 frame is retried until HostCamera.frame returns true. This shows the
        // camera is bound and analysing before the real code is sent.
        assertTrue(TestApp.waitFor { HostCamera.frame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) })
        HostCamera.frame(qr("AB12cd"))
        // The result is read only after the screen starts finishing, because that is when the
        // result intent has been set.
        TestApp.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("AB12cd", shadowOf(activity).resultIntent.getStringExtra("SQ_CODE_RESULT"))
        // The closed screen's analysis threads are gone: its executor takes no more frames.
        screen.pause().stop().destroy()
        assertThrows(RejectedExecutionException::class.java) { HostCamera.frame(qr("AB12cd")) }
    }

    @Test
    fun framesAreDroppedWhileAResultIsHandledAndOtherCodesShowTheDialog() {
        grantCamera()
        val activity = scan(2)
        TestApp.waitFor { HostCamera.frame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) }
        // With isHandlingResult set, a valid code must be ignored. The wait on a condition that
        // never holds only returns when its time runs out, which gives the queued frame time to be
        // handled, so the screen must still be open afterwards.
        activity.isHandlingResult = true
        HostCamera.frame(qr("AB12cd"))
        TestApp.waitFor { false }
        assertFalse(activity.isFinishing)
        activity.isHandlingResult = false
        // Text that is not a usable code puts an "alert" fragment on screen and does not close the
        // screen.
        HostCamera.frame(qr("not a code!"))
        assertTrue(TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("alert") != null })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deniedCameraClosesTheScreen() {
        val activity = scan(1)
        // The camera permission was never granted, so the screen requests it on start. The
        // request's own code and permissions are fed back with PERMISSION_DENIED.
        TestApp.waitFor { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        TestApp.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun albumImageIsDecodedAndBackCloses() {
        grantCamera()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionProvider.albumPermission().permissionName)
        val activity = scan(2)
        // The album permission is granted, so the click goes straight to an ACTION_PICK started
        // for a result.
        activity.findViewById<View>(R.id.scan_album).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val file = File(activity.cacheDir, "code.png")
        // A QR code for "XY99" is written as a PNG into the cache, and its file Uri comes back as
        // the picked data. The decoded text is then returned under SQ_CODE_RESULT.
        file.outputStream().use { qr("XY99").compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestApp.waitFor { activity.isFinishing }
        assertEquals("XY99", shadowOf(activity).resultIntent.getStringExtra("SQ_CODE_RESULT"))

        val other = scan(1)
        // The back button finishes the screen synchronously, with no wait needed.
        other.findViewById<View>(R.id.scan_back).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun albumWithoutPermissionAsksFirst() {
        grantCamera()
        // With the album permission denied, the click shows the "alertView" dialog instead of
        // starting the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionProvider.albumPermission().permissionName)
        val activity = scan(1)
        activity.findViewById<View>(R.id.scan_album).performClick()
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("alertView") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("alertView") != null)
    }

    /**
     * Signs in, then asks NetWorkPresenter for a share password for the given live id. The
     * callback stores the password, and the wait lets it arrive. The !! fails the test if no
     * password came back.
     */
    private fun sharePassword(liveId: String): String {
        TestApp.signIn()
        var password: String? = null
        NetWorkPresenter.createSharePassword(liveId) { password = it }
        TestApp.waitFor { password != null }
        return password!!
    }

    @Test
    fun shareCodeOpensItsRoomAndAnUnusableCodeResumesScanning() {
        val password = sharePassword("5001")
        grantCamera()
        val activity = scan(1)
        TestApp.waitFor { HostCamera.frame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) }
        val toasts = ShadowToast.shownToastCount()
        // An unusable code shows a toast and leaves isHandlingResult false, so scanning goes on
        // and the next frame, carrying the password, opens LiveRoomActivity.
        HostCamera.frame(qr("no room here"))
        assertTrue(TestApp.waitFor { ShadowToast.shownToastCount() > toasts })
        assertFalse(activity.isHandlingResult)
        HostCamera.frame(qr(password))
        TestApp.waitFor { activity.isFinishing }
        assertEquals(LiveRoomActivity::class.java.name, TestApp.nextStarted(activity).component!!.className)
    }

    @Test
    fun roomLinkOpensOnTheConfiguredWebHost() {
        TestApp.signIn()
        grantCamera()
        val activity = scan(1)
        TestApp.waitFor { HostCamera.frame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) }
        // The link names a different host. The page that is started must use the host of
        // baseWebUrl while keeping the path and the liveId query.
        HostCamera.frame(qr("https://elsewhere.invalid/live/room?liveId=5002"))
        TestApp.waitFor { activity.isFinishing }
        val page = TestApp.nextStarted(activity)
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        val host = URL(RetrofitCApi.getInstance().baseWebUrl).host
        assertTrue(page.extras.toString().contains("://$host"))
        assertTrue(page.extras.toString().contains("/live/room?liveId=5002"))
    }

    @Test
    fun checkRoomDialogTakesATypedPasswordAndEntersItsRoom() {
        val password = sharePassword("5003")
        grantCamera()
        val activity = scan(1)
        activity.findViewById<View>(R.id.scan_check_room).performClick()
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("check_live_room") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("check_live_room") as ClipboardRoomDialog
        val enter = dialog.requireView().findViewById<View>(R.id.enter)
        val toasts = ShadowToast.shownToastCount()
        // An empty password shows exactly one toast, and does so synchronously within the click.
        enter.performClick()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // A wrong password leaves roomData null even after the wait.
        dialog.passwordEdit!!.setText("WRONG000")
        enter.performClick()
        TestApp.waitFor { false }
        assertNull(dialog.roomData)
        // The real password resolves roomData and makes resolvedView visible.
        dialog.passwordEdit!!.setText(password)
        enter.performClick()
        assertTrue(TestApp.waitFor { dialog.roomData != null })
        assertEquals(View.VISIBLE, dialog.resolvedView!!.visibility)
        var entered = false
        // Once a room is resolved, the next click on enter calls enterCallback, starts
        // LiveRoomActivity and removes the dialog.
        dialog.enterCallback = { entered = true }
        enter.performClick()
        assertTrue(entered)
        assertEquals(LiveRoomActivity::class.java.name, TestApp.nextStarted(activity).component!!.className)
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("check_live_room") == null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("check_live_room"))
    }

    @Test
    fun cancelClosesTheLiveRoomDialogEvenWhileATypedPasswordIsResolved() {
        val password = sharePassword("5003")
        grantCamera()
        val activity = scan(1)
        activity.findViewById<View>(R.id.scan_check_room).performClick()
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("check_live_room") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("check_live_room") as ClipboardRoomDialog
        dialog.passwordEdit!!.setText(password)
        dialog.requireView().findViewById<View>(R.id.enter).performClick()
        dialog.requireView().findViewById<View>(R.id.cancel).performClick()
        // Closed before the answer comes.
        activity.supportFragmentManager.executePendingTransactions()
        // After the dialog is gone, the lookup that was started still fills in its roomData.
        assertTrue(TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("check_live_room") == null && dialog.roomData != null })
    }

    @Test
    fun copiedSharePasswordOffersItsRoomAndUselessTextIsNotAskedAgain() {
        // ClipboardDataManager keeps callbacks and ignoreMap in static fields, read here with
        // get(null). Both are cleared through reflection, whichever collection type each one is,
        // so entries left by earlier tests play no part.
        for (name in listOf("callbacks", "ignoreMap")) {
            when (val held = ClipboardDataManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)) {
                is MutableMap<*, *> -> held.clear()
                is MutableList<*> -> held.clear()
            }
        }
        val password = sharePassword("5004")
        grantCamera()
        val activity = scan(1)
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // The password is embedded in other words. getClipboardText must still find it and open a
        // ClipboardRoomDialog for live id 5004.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "come and watch $password"))
        ClipboardDataManager.getClipboardText(activity)
        assertTrue(TestApp.waitFor { activity.supportFragmentManager.fragments.any { it is ClipboardRoomDialog && it.roomData?.liveId == "5004" } })

        // Text that holds no password is recorded in ignoreMap, keyed by the full clip text.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "just some text"))
        ClipboardDataManager.getClipboardText(activity)
        val ignored = ClipboardDataManager::class.java.getDeclaredField("ignoreMap").apply { isAccessible = true }.get(null) as Map<*, *>
        assertTrue(TestApp.waitFor { ignored.containsKey("just some text") })
    }
}
