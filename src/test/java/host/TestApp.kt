package host

import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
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
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        RetrofitCApi.getInstance().setAccessToken(null)
        AppInitManager.isInit = false
        AppInitManager.haveJumpMain = false
        AppInitManager.intentData = null
        AppInitManager.init(RuntimeEnvironment.getApplication())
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
