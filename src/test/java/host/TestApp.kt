package host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.evvilor.common.cache.putCache
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What tests share: the backend stand-in, the app's start as the host does it, and waiting. */
object TestApp {
    /** The backend stand-in, started once for the test run; the app's API base points at it. */
    val baseUrl: String by lazy { backend.BackendServer.start(0) }

    /** A fresh app as Android starts it: backend up, the manifest's providers, AppInitManager. */
    fun start() {
        // Set each time: a test class in another Robolectric sandbox has a backend of its own.
        System.setProperty(AppInitManager.BASE_URL_KEY, baseUrl)
        phone()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        RetrofitCApi.getInstance().setAccessToken(null)
        AppInitManager.isInit = false
        AppInitManager.haveJumpMain = false
        AppInitManager.intentData = null
        AppInitManager.init(RuntimeEnvironment.getApplication())
    }

    /**
     * The phone the app runs on: as Android does, it refuses to start an activity that no installed
     * app declares (the app's own come from its manifest). Installed beside the app: WeChat (its
     * stand-in) and the apps that answer the permission prompt, dialler, album, camera, browser,
     * package installer and settings.
     */
    fun phone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true)
        val packages = shadowOf(app.packageManager)
        packages.addActivityIfNotPresent(ComponentName("com.tencent.mm", com.tencent.mm.plugin.base.stub.WXEntryActivity::class.java.name))
        val apps = mapOf(
            app.packageManager.permissionControllerPackageName to IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS"),
            "com.android.dialer" to IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") },
            "com.android.gallery" to IntentFilter(Intent.ACTION_PICK, "image/*"),
            "com.android.camera" to IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE),
            "com.android.browser" to IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addDataScheme("https") },
            "com.android.packageinstaller" to IntentFilter(Intent.ACTION_INSTALL_PACKAGE).apply { addDataScheme("content") },
            "com.android.settings" to IntentFilter(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply { addDataScheme("package") },
        )
        for ((name, filter) in apps) {
            val component = ComponentName(name, "$name.Main")
            packages.addActivityIfNotPresent(component)
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            packages.addIntentFilterForActivity(component, filter)
        }
    }

    /** A fresh app signed in anew: no user, shop or stored shop is left from an earlier test. */
    fun startSignedIn() {
        start()
        LoginDataProvider.getInstance().logout()
        putCache(LoginDataProvider.orgIdCacheKey, "")
        signIn()
    }

    /** Signs in with a WeChat code from the backend stand-in, as LoginActivity does. */
    fun signIn() {
        var done: Boolean? = null
        NetWorkPresenter.loginWX(backend.BackendServer.wxAuthCode(null)) { done = it }
        waitFor { done != null }
        check(done == true) { "sign-in refused" }
    }

    /** Runs the main looper (advancing its clock) until condition holds or 10 s pass. */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return condition()
    }

    /** The activity the app started last from activity, or null. */
    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity
}
