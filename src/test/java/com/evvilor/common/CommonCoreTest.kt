/*
 * Tests the common helpers: the MMKV cache extension functions, ToastUtil's custom view, LogUtil's
 * level filter, BaseActivityManager's activity tracking and GlideHelper's image loading.
 * TrackedActivity and LoginActivity are bare BaseActivity subclasses with empty hooks, so building
 * one runs only BaseActivity's own setup. The cache test first starts androidx.startup's provider,
 * because the put and get helpers depend on the store it opens. The log test sets LogUtil's level
 * back to ERROR at its end, since that level is global.
 */
package com.evvilor.common

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import com.evvilor.common.base.BaseActivity
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.cache.MMKVCache
import com.evvilor.common.cache.getBooleanCache
import com.evvilor.common.cache.getFloatCache
import com.evvilor.common.cache.getIntCache
import com.evvilor.common.cache.getLongCache
import com.evvilor.common.cache.getObjectCache
import com.evvilor.common.cache.getStringCache
import com.evvilor.common.cache.putCache
import com.evvilor.common.cache.putObjectCache
import com.evvilor.common.cache.removeAllCache
import com.evvilor.common.cache.removeCache
import com.evvilor.common.utils.GlideHelper
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A bare BaseActivity using the toast layout. Creating one is enough to register it with
 * BaseActivityManager.
 */
class TrackedActivity : BaseActivity() {
    override fun createViewResId() = R.layout.toast
    override fun initListener() {}
    override fun initData() {}
}

class LoginActivity : BaseActivity() {
    override fun createViewResId() = R.layout.toast
    override fun initListener() {}
    override fun initData() {}
}

@RunWith(RobolectricTestRunner::class)
class CommonCoreTest {

    @Test
    fun cachedValuesReadBackAfterTheStoreIsOpenedAgain() {
        // Android starts the manifest's providers; androidx.startup's runs CacheStartUp.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        "b".putCache(true)
        "f".putCache(1.5f)
        "i".putCache(42)
        "l".putCache(7L)
        "s".putCache("text")
        val bundle = Bundle().apply { putString("k", "v") }
        "o".putObjectCache(bundle)

        // A fresh MMKVCache over defaultMMKV reads back every value, which shows the extension
        // functions write to the default store.
        val reopened = MMKVCache(MMKV.defaultMMKV())
        assertTrue(reopened.getBoolean("b", false))
        assertEquals(1.5f, reopened.getFloat("f", 0f), 0f)
        assertEquals(42, reopened.getInt("i", 0))
        assertEquals(7L, reopened.getLong("l", 0L))
        assertEquals("text", reopened.getString("s", null))
        assertEquals("v", "o".getObjectCache(Bundle::class.java)!!.getString("k"))

        "s".removeCache()
        // Removed keys read back as their defaults, which are null, false and 0. The keys that
        // were not removed keep their values.
        assertNull("s".getStringCache())
        arrayOf("b", "i").removeAllCache()
        assertFalse("b".getBooleanCache())
        assertEquals(0, "i".getIntCache())
        assertEquals(7L, "l".getLongCache())
        assertEquals(1.5f, "f".getFloatCache(), 0f)
    }

    @Test
    fun toastShowsItsLayoutWithTheText() {
        ToastUtil.show(RuntimeEnvironment.getApplication(), "hello", Toast.LENGTH_LONG)
        val toast = ShadowToast.getLatestToast()
        // The toast carries its own view, and the text lands in the toastInfo view.
        assertEquals("hello", toast.view!!.findViewById<TextView>(ResourceIds.id.toastInfo).text.toString())
        assertEquals(Toast.LENGTH_LONG, toast.duration)
    }

    @Test
    fun logWritesOnlyAtOrAboveItsLevel() {
        ShadowLog.clear()
        LogUtil.setLevel(LogUtil.WARN)
        LogUtil.d("t", "debug")
        LogUtil.w("t", "warn")
        LogUtil.e("t", "error")
        // At WARN, d is dropped and w and e are written. The filter relies on LogUtil writing tags
        // that start with "t:".
        assertEquals(listOf("warn", "error"), ShadowLog.getLogs().filter { it.tag.startsWith("t:") }.map { it.msg })
        LogUtil.setLevel(LogUtil.RELEASE)
        // RELEASE silences even e.
        LogUtil.e("t", "silent")
        assertFalse(ShadowLog.getLogs().any { it.msg == "silent" })
        LogUtil.setLevel(LogUtil.ERROR)
    }

    @Test
    fun activityManagerFollowsActivitiesAndFinishesAllButMainAndLogin() {
        val main = Robolectric.buildActivity(TrackedActivity::class.java).setup().get()
        // The first screen is marked as mainActivity. The LoginActivity, created last, becomes the
        // current activity.
        BaseActivityManager.mainActivity = main
        val other = Robolectric.buildActivity(TrackedActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertSame(login, BaseActivityManager.getCurrentActivity())

        // Every tracked screen except main is finished, and the list is emptied.
        BaseActivityManager.removeAllActivity()
        assertTrue(other.isFinishing)
        assertFalse(main.isFinishing)
        assertTrue(BaseActivityManager.activityList.isEmpty())
    }

    @Test
    fun glideShowsTheImageOrThePlaceholderForABadUrl() {
        val context = RuntimeEnvironment.getApplication()
        val png = File(context.cacheDir, "red.png")
        // The /red.png test resource is copied into the cache so Glide can load it through a file
        // URI.
        javaClass.getResourceAsStream("/red.png")!!.use { png.writeBytes(it.readBytes()) }
        val good = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(100, 100) }
        val bad = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(100, 100) }
        GlideHelper.showImage(context, png.toURI().toString(), good)
        // A loopback URL on a port that is expected to refuse the connection, so this load fails.
        GlideHelper.showImage(context, "http://127.0.0.1:9/missing.png", bad)
        val deadline = System.currentTimeMillis() + 10000
        val placeholder = ResourceIds.drawable.ic_pic_default_loading
        // Runs the main looper in 20 ms steps, for up to 10 s, until the good view shows something
        // other than the placeholder and the bad view shows anything at all.
        while ((good.drawable == null || shadowOf(good.drawable).createdFromResId == placeholder || bad.drawable == null)
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The 8 by 8 image is fitted to the 100 by 100 view.
        assertEquals(100, (good.drawable as BitmapDrawable).bitmap.width)
        // The failed load leaves the ic_pic_default_loading placeholder on the view.
        assertEquals(placeholder, shadowOf(bad.drawable).createdFromResId)
    }
}
