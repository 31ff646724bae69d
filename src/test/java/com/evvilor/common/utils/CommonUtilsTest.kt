/*
 * Exercises the common helpers under Robolectric: the light-sensor twilight detector, span-based
 * text formatting and measuring, background work through the thread pool, the coroutine scope and
 * QR loading, and the checks on input, device, network and double clicks. Each test drives a
 * helper through Robolectric shadows (sensor manager, build fields, connectivity manager, main
 * looper) and asserts only on what it can observe, so no device is needed. All tests share the one
 * application held in app and take system services from it.
 */
package com.evvilor.common.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.evvilor.common.net.NetWorkUtil
import com.evvilor.common.sensor.SensorState
import com.evvilor.common.sensor.TwilightDetector
import com.evvilor.common.view.RoundedBackgroundSpan
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    /**
     * Robolectric's application for the running test; every system service the shadows wrap comes
     * from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun twilightDetectorReportsDayAndNightChangesOfTheLightSensor() {
        // The shadowed SensorManager lets the test add a fake light sensor and push readings
        // straight to the registered listeners.
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        sensors.addSensor(light)
        val states = ArrayList<Int>()
        // The callback keeps only the lightState of each report, so the list holds the reported
        // states in order.
        val detector = TwilightDetector(app) { states += it.lightState }
        detector.startListening()
        // 100 lux and below is night; only changes are reported.
        for (lux in floatArrayOf(80f, 90f, 150f, 100f)) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, floatArrayOf(lux)).build())
        }
        // 80 lux gives NIGHT, 90 stays NIGHT and is not reported, 150 gives DAY, and 100, the
        // limit itself, gives NIGHT again: four readings make three reports.
        assertEquals(listOf(SensorState.NIGHT, SensorState.DAY, SensorState.NIGHT), states)
        detector.stopListening()
        // stopListening must unregister the detector object itself, which the shadow can check
        // directly.
        assertFalse(sensors.hasListener(detector))
    }

    @Test
    fun textFormatColoursAndSizesSegmentsAndMeasuresText() {
        val tv = TextView(app)
        // Two segments with one colour each; one ForegroundColorSpan is expected per segment, in
        // segment order.
        TextFormat.setText(app, tv, arrayListOf("Live ", "now"), arrayListOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt()), 14f, false)
        val colours = (tv.text as Spanned).getSpans(0, tv.text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt()), colours.map { it.foregroundColor })
        var clicked = -1
        // The RoundedBackgroundSpan's first two arguments, 2 and 4, cover the characters of "cd",
        // the second segment.
        TextFormat.setText(tv, arrayListOf("ab", "cd"), arrayListOf(RoundedBackgroundSpan(2, 4, 0xFF00FF00.toInt(), -1, 4f)), ClickListener { clicked = it }, true)
        (tv.text as Spanned).getSpans(2, 4, TextFormat.Clickable::class.java).single().onClick(tv)
        // Clicking the Clickable span over characters 2 to 4 passes 1 to the listener, the
        // position of "cd" in the segment list.
        assertEquals(1, clicked)
        assertEquals(1, (tv.text as Spanned).getSpans(0, 4, RoundedBackgroundSpan::class.java).size)
        // sp2px returns an integer, so it is compared with sp times scaledDensity within one
        // pixel.
        assertEquals(TextFormat.sp2px(app, 14f).toFloat(), 14f * app.resources.displayMetrics.scaledDensity, 1f)
        // Only the order of the two widths is checked, not their values.
        assertTrue(TextWidthCalculator.calculateWidth("longer text", 30f) > TextWidthCalculator.calculateWidth("text", 30f))
    }

    @Test
    fun backgroundWorkRunsOffTheMainThread() {
        // ThreadManager's pool runs each task; a failing coroutine in SafeCoroutineScope does not stop its siblings.
        val ran = CountDownLatch(2)
        // The latch needs two countdowns, one from the pool task and one from the second
        // coroutine, so the first coroutine's exception must not cancel the scope before its
        // sibling runs.
        ThreadManager.getInstance().execute { ran.countDown() }
        // use closes the scope when the block ends, so the scope is closed even if the await
        // fails.
        SafeCoroutineScope(kotlinx.coroutines.Dispatchers.IO).use { scope ->
            scope.launch { throw IllegalStateException("swallowed") }
            scope.launch { ran.countDown() }
            // Waiting at most five seconds keeps the test from hanging if either task never runs.
            assertTrue(ran.await(5, TimeUnit.SECONDS))
        }
        // loadQRCode draws the code off the main thread and sets it on the view.
        val image = ImageView(app)
        image.loadQRCode("https://example.com/room/1", 120, 120)
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time so
        // that work posted back to the main thread is applied to the view.
        for (i in 0 until 100) {
            if (image.drawable != null) break
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        // The bitmap set on the view has the requested width of 120.
        assertEquals(120, (image.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun checksOfInputDeviceNetworkAndClicks() {
        assertTrue(CommonUtils.INSTANCE.isContainNumber("ab3"))
        assertFalse(CommonUtils.INSTANCE.isContainNumber(null))
        assertTrue(CommonUtils.INSTANCE.isPhoneLength("13800000000"))
        ShadowBuild.setManufacturer("HUAWEI"); ShadowBuild.setModel("ALN-AL80")
        assertTrue(PhonePlatform.isHuaweiDevice() && PhonePlatform.isHuaweiMate60())
        assertFalse(PhonePlatform.isXiaomiDevice())
        // Robolectric's default network is a connected mobile one.
        assertTrue(NetWorkUtil.isInternet(app))
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(NetWorkUtil.isInternet(app))
        // A second click of the same id within a second is a double click.
        assertFalse(UiUtil.isDoubleClick(42))
        assertTrue(UiUtil.isDoubleClick(42))
        assertFalse(UiUtil.isDoubleClick(43))
    }
}
