package host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.caltetor.customer.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.time.Duration

/**
 * The host's part for a person trying the app: starts the backend stand-in, launches StartActivity
 * under Robolectric, prints the screen after each step and reads commands from standard input.
 * Run through the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [ShadowImageAnalysis::class])
class AppConsole {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var toastsSeen = 0
    private val forResult = HashSet<ActivityController<out Activity>>()

    private companion object {
        // Android's permission prompt: its intent's action and the extras of its answer.
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }

    @Test
    fun run() {
        val backend = backend.BackendServer.start(0)
        System.setProperty("vlb.baseUrl", backend)
        TestApp.phone()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // WeChat's SDK provider, which the SDK asks to open mini programs.
        Robolectric.setupContentProvider(com.tencent.mm.plugin.base.stub.WXCommProvider::class.java, com.tencent.mm.plugin.base.stub.WXCommProvider.AUTHORITY)
        Robolectric.setupContentProvider(HostGallery::class.java, MediaStore.AUTHORITY)
        val launch = Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java)
        System.getProperty("console.link")?.takeIf { it.isNotEmpty() }?.let { launch.data = Uri.parse(it) }
        stack.add(Robolectric.buildActivity(StartActivity::class.java, launch).setup())
        settle()
        printScreen()
        val input = BufferedReader(InputStreamReader(System.`in`))
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine() ?: break
            val words = line.trim().split(" ", limit = 3)
            try {
                when (words[0]) {
                    "" -> {}
                    "quit", "exit" -> return
                    "tap" -> tap(line.trim().removePrefix("tap").trim())
                    "type" -> type(words[1], words.getOrElse(2) { "" })
                    "back" -> dialogs().lastOrNull()?.onBackPressed() ?: top().onBackPressed()
                    "wait" -> settle(words.getOrElse(1) { "1" }.toLong() * 1000)
                    "shot" -> shot(words.getOrElse(1) { "screen.png" })
                    "js" -> js(words[1], words.getOrElse(2) { "null" })
                    "frame" -> frame(line.trim().removePrefix("frame").trim())
                    "allow", "deny" -> answerPermissions(words[0] == "allow")
                    "home" -> stack.last().pause().stop()
                    "open" -> stack.last().restart().resume()
                    "copy" -> (RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
                        .setPrimaryClip(android.content.ClipData.newPlainText("", line.trim().removePrefix("copy").trim()))
                    "launch" -> launch(words.getOrNull(1))
                    "drag" -> words[2].split(" ").let { drag(words[1], it[0].toFloat(), it[1].toFloat()) }
                    "link" -> link(line.trim().removePrefix("link").trim())
                    "choose" -> choose()
                    "pick" -> pick(line.trim().removePrefix("pick").trim())
                    "help" -> println("tap <id|text|parent id/n> | type <id> <text> | back | wait <s> | shot <file.png> | js <method> <json args> | frame <image file> | drag <id> <dx> <dy> | link <url> | allow | deny | home | open | launch [uri] | copy <text> | choose | pick <image file> | quit")
                    else -> println("unknown command; try help")
                }
            } catch (e: Throwable) {
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            settle()
            if (stack.isEmpty()) println("== no screen: the app has closed (launch opens it again)") else printScreen()
        }
    }

    private fun top(): Activity = stack.last().get()

    /** Lets time pass: runs the main looper, waits for background work, starts and closes activities as Android would. */
    private fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            followActivities()
        } while (System.currentTimeMillis() < end)
    }

    private fun followActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (controller in stack.toList()) {
            val next = shadowOf(controller.get()).nextStartedActivity ?: app.nextStartedActivity ?: continue
            startActivity(next)
        }
        app.nextStartedActivity?.let { startActivity(it) }
        // Finished activities are destroyed and the one below comes back; as on Android, it
        // resumes before the finished ones stop.
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isNotEmpty()) {
            finished.forEach { it.pause() }
            stack.removeAll(finished)
            stack.lastOrNull()?.let { below ->
                // The result of a screen started for one goes back to the screen below.
                finished.filter { forResult.remove(it) }.forEach { shadowOf(below.get()).receiveResult(it.get().intent, shadowOf(it.get()).resultCode, shadowOf(it.get()).resultIntent) }
                if (!below.get().isFinishing) below.restart().resume()
            }
            finished.forEach { it.stop().destroy() }
        }
    }

    private fun startActivity(intent: Intent) {
        val name = intent.component?.className
        println("[intent] ${intent.action ?: ""} ${name ?: ""} ${intent.dataString ?: ""} ${intent.extras?.keySet()?.associateWith { intent.extras!!.get(it).let { v -> if (v is Array<*>) v.contentToString() else v } } ?: ""}")
        if (name == null || name.startsWith("android.") || !name.startsWith("com.") && !name.contains('.')) return
        val cls = try {
            Class.forName(name) as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            return
        }
        // The new screen starts before the one it covers stops, as on Android.
        val below = stack.lastOrNull()?.takeIf { !it.get().isFinishing }?.pause()
        val asked = stack.lastOrNull()?.let { shadowOf(it.get()).peekNextStartedActivityForResult() }?.takeIf { it.intent === intent && it.requestCode >= 0 }
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        if (asked != null) forResult.add(stack.last())
        below?.stop()
    }

    /** The open dialogs of the top screen (those of screens below it are hidden behind it). */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context) === top() }

    private fun activityOf(context: android.content.Context?): Activity? =
        context as? Activity ?: (context as? android.content.ContextWrapper)?.let { activityOf(it.baseContext) }

    private fun windows(): List<View> {
        val views = ArrayList<View>()
        views.add(top().window.decorView)
        dialogs().forEach { views.add(it.window!!.decorView) }
        // Views added straight to the window manager (overlays such as the poster window).
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(top().windowManager).views
            .filter { v -> views.none { it === v } && v.visibility == View.VISIBLE && v.javaClass.name != "com.android.internal.policy.DecorView" }.forEach { views.add(it) }
        return views
    }

    private fun printScreen() {
        println("== ${top().javaClass.name}")
        windows().forEachIndexed { i, root ->
            if (i > 0) println("-- dialog")
            dump(root)
        }
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            val toast = ShadowToast.getLatestToast()
            val text = ShadowToast.getTextOfLatestToast() ?: (toast?.view?.let { texts(it) } ?: "")
            println("[toast] $text")
            toastsSeen = toasts
        }
    }

    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }.trim()
        else -> ""
    }

    private fun idName(view: View): String =
        if (view.id > 0) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "#${view.id}" } else ""

    private fun dump(view: View) {
        if (view.visibility != View.VISIBLE) return
        val id = idName(view)
        when {
            view is WebView -> println("  [web] $id ${shadowOf(view).lastLoadedUrl}" + (shadowOf(view).lastEvaluatedJavascript?.let { " [page js] $it" } ?: ""))
            view is TextView && view.text.isNotEmpty() -> println("  $id: ${view.text}")
            view is EditText -> println("  $id: [input] ${view.hint ?: ""}")
            id.isNotEmpty() && view.hasOnClickListeners() -> println("  $id [button]")
            // A button with no id and no text: named by its place in its parent, for tap.
            view.hasOnClickListeners() -> (view.parent as? ViewGroup)?.let { println("  ${idName(it)}/${it.indexOfChild(view) + 1} [button]") }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i))
    }

    private fun find(root: View, key: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (idName(root) == key || root is TextView && root.text.toString().lines().first() == key) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), key)?.let { return it }
        return null
    }

    private fun tap(key: String) {
        val place = Regex("(.+)/(\\d+)").matchEntire(key)
        val found = windows().reversed().firstNotNullOfOrNull { find(it, place?.groupValues?.get(1) ?: key) } ?: throw IllegalArgumentException("no view $key")
        val view = if (place == null) found else (found as ViewGroup).getChildAt(place.groupValues[2].toInt() - 1)
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: view).performClick()
    }

    private fun type(key: String, text: String) {
        val view = windows().reversed().firstNotNullOfOrNull { find(it, key) } as? EditText ?: throw IllegalArgumentException("no input $key")
        view.setText(text)
    }

    /**
     * A page's bridge call as the page makes it: DSBridge's `_dsbridge.call(method, {"data": args})`
     * on the top web view, which reaches the object the app added with addJavascriptObject.
     */
    private fun js(method: String, args: String) {
        val web = windows().reversed().firstNotNullOfOrNull { webView(it) } ?: throw IllegalArgumentException("no web page")
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") ?: throw IllegalStateException("no _dsbridge on the page")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val argStr = org.json.JSONObject().put("data", org.json.JSONTokener(args).nextValue()).toString()
        println("[js] $method -> ${call.invoke(bridge, method, argStr)}")
    }

    private fun webView(root: View): WebView? {
        if (root.visibility != View.VISIBLE) return null
        if (root is WebView) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) webView(root.getChildAt(i))?.let { return it }
        return null
    }

    /** Opens the app from the launcher, or with a link as a browser hands it: a running StartActivity (singleTask) gets it as a new intent. */
    private fun launch(link: String?) {
        val intent = Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java)
        link?.let { intent.data = Uri.parse(it) }
        stack.lastOrNull { it.get() is StartActivity && !it.get().isFinishing }?.newIntent(intent) ?: startActivity(intent)
    }

    /** One finger across the view by dx, dy pixels (down at its centre, five moves, up), dispatched from its window as a touch is. */
    private fun drag(key: String, dx: Float, dy: Float) {
        val root = windows().reversed().firstOrNull { find(it, key) != null } ?: throw IllegalArgumentException("no view $key")
        val view = find(root, key)!!
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        for (step in 0..6) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 6 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val part = step.coerceAtMost(5) / 5f
            val event = MotionEvent.obtain(down, down + step * 16L, action, x + dx * part, y + dy * part, 0)
            if (root === top().window.decorView) top().dispatchTouchEvent(event)
            else dialogs().firstOrNull { it.window!!.decorView === root }?.dispatchTouchEvent(event) ?: root.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /** The top page follows a link as a tap on it does: its client may take it, else the page loads it. */
    private fun link(url: String) {
        val web = windows().reversed().firstNotNullOfOrNull { webView(it) } ?: throw IllegalArgumentException("no web page")
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val taken = shadowOf(web).webViewClient?.shouldOverrideUrlLoading(web, request) == true
        if (!taken) web.loadUrl(url)
        println(if (taken) "[page] the app took $url" else "[page] loads $url")
    }

    /** Hands the camera stand-in one frame: the image file, as the scan screen's analyzer gets it. */
    private fun frame(path: String) {
        val bitmap = android.graphics.BitmapFactory.decodeFile(path) ?: throw IllegalArgumentException("no image $path")
        println(if (camera.HostCamera.frame(bitmap)) "frame ${bitmap.width}x${bitmap.height} to the camera" else "no camera is previewing")
    }

    /**
     * The person's answer to the top screen's last permission request, handed back as Android's
     * permission prompt does: as the result of the request's intent, which ends the request.
     */
    private fun answerPermissions(allow: Boolean) {
        val activity = top()
        // Peeked first, so a picture request on top stays for pick.
        shadowOf(activity).peekNextStartedActivityForResult()?.takeIf { it.intent.action == REQUEST_PERMISSIONS }
            ?: throw IllegalStateException("no permission request")
        val request = shadowOf(activity).nextStartedActivityForResult
        val asked = request.intent.getStringArrayExtra(PERMISSION_NAMES)!!
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked)
        val result = if (allow) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
        val answer = Intent().putExtra(PERMISSION_NAMES, asked).putExtra(PERMISSION_RESULTS, IntArray(asked.size) { result })
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
    }

    /** The page's file input, as the page opens it: the web view's chooser; what it hands the page is printed. */
    private fun choose() {
        val web = windows().reversed().firstNotNullOfOrNull { webView(it) } ?: throw IllegalArgumentException("no web page")
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        shadowOf(web).webChromeClient.onShowFileChooser(web, { println("[page] chosen files: ${it?.joinToString()}") }, params)
    }

    /** The person's choice in the album or camera app: answers the top screen's last request for a picture with the image file. */
    private fun pick(path: String) {
        val file = File(path).takeIf { it.isFile } ?: throw IllegalArgumentException("no image $path")
        val activity = top()
        val request = shadowOf(activity).nextStartedActivityForResult ?: throw IllegalStateException("no picture asked for")
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        output?.let { uri -> activity.contentResolver.openOutputStream(uri)!!.use { file.inputStream().copyTo(it) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, if (output != null) null else Intent().setData(Uri.fromFile(file)))
    }

    private fun shot(path: String) {
        val root = windows().last()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(File(path)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $path")
    }
}
