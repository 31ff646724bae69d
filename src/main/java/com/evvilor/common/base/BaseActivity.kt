/*
 * Base for screens that share one creation sequence. onCreate makes the status bar transparent
 * with dark icons, takes the content view from createView or, when that returns null, inflates
 * createViewResId, then calls initData and initListener in that order. Each created activity is
 * pushed onto a shared stack and registered with BaseActivityManager, and onDestroy removes it
 * from both. onResume marks the activity visible and current. A down press outside a focused
 * EditText clears its focus and hides the soft keyboard after a short delay.
 */
package com.evvilor.common.base

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import java.util.ArrayDeque

@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity() {
    private var receive: ActivityReceive? = null
    /**
     * Set in onCreate to whichever view became the content; null before that.
     */
    var rootView: View? = null
        private set
    /**
     * Renamed on the JVM because the rootView property getter already has the signature
     * getRootView().
     */
    @JvmName("rootViewOf") fun getRootView() = rootView
    /**
     * Simple name of the runtime class, so each subclass gets its own name; checkTokenActivity
     * compares it against screen names.
     */
    val TAG = javaClass.simpleName
    /**
     * True from onResume until onStop; only this class can set it.
     */
    var isVisibility = false
        private set
    /**
     * Holds -1 until statusBarheight finds the system dimension.
     */
    private var statusBarHeight = -1
    /**
     * Bound to the main looper so the delayed keyboard hide runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val activity: BaseActivity = this

    companion object {
        /**
         * Shared by all instances; push adds at the head, so iteration goes newest first.
         */
        private val activityStack = ArrayDeque<BaseActivity>()

        /**
         * Finishes every tracked activity not already finishing, then empties the stack, so the
         * later onDestroy calls find nothing to remove.
         */
        fun finishAllActivity() {
            for (act in activityStack) {
                if (!act.isFinishing) {
                    act.finish()
                }
            }
            activityStack.clear()
        }

        /** Hides the soft keyboard opened for view (DispatchRunnable kind 10). */
        @JvmStatic
        fun hideInputSoftOf(activity: BaseActivity, view: View?) {
            // Exposes the private hideInputSoft; the view must be non-null because hideInputSoft
            // asserts it with !!.
            activity.hideInputSoft(view)
        }
    }

    /**
     * Sets a field of the platform decor view to transparent by reflection, ignoring any failure;
     * the layout flags below are applied either way.
     */
    @SuppressLint("PrivateApi")
    private fun changeStateBar() {
        try {
            val decorCls = Class.forName("com.android.internal.policy.DecorView")
            val statusBarColorField = decorCls.getDeclaredField("mSemiTransparentStatusBarColor")
            statusBarColorField.isAccessible = true
            statusBarColorField.setInt(window.decorView, Color.TRANSPARENT)
        } catch (e: Exception) {
        }
        // Assignment replaces all existing system UI flags instead of adding to them.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * createViewResId is called even when createView returns a view, so subclasses must return a
     * value in both cases; the id is used only when createView returns null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStateBar()
        val inflatedView = createView()
        val layoutId = createViewResId()
        // The touch listener goes on the platform content frame, not on rootView.
        findViewById<View>(android.R.id.content)
            .setOnTouchListener(OnSwipeTouchListener(this))
        if (inflatedView != null) {
            rootView = inflatedView
            setContentView(inflatedView)
        } else {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // resolved against a container.
            rootView = LayoutInflater.from(this).inflate(layoutId, null)
            setContentView(rootView)
        }
        // initData runs before initListener, and both run after the content view is set, so either
        // can look up views.
        initData()
        initListener()
        // Pushed only after initialisation, so an exception in initData or initListener leaves the
        // activity out of both registries.
        activityStack.push(this)


        receive = ActivityReceive()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_TOKEN_TIMEOUT)
        BaseActivityManager.addActivity(this)
    }

    /**
     * Repeats the sequence of onCreate(Bundle) without calling it, so a change to one must be
     * copied to the other.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState)
        changeStateBar()
        val inflatedView = createView()
        val layoutId = createViewResId()
        findViewById<View>(android.R.id.content)
            .setOnTouchListener(OnSwipeTouchListener(this))
        if (inflatedView != null) {
            rootView = inflatedView
            setContentView(inflatedView)
        } else {
            rootView = LayoutInflater.from(this).inflate(layoutId, null)
            setContentView(rootView)
        }
        initData()
        initListener()
        activityStack.push(this)
        receive = ActivityReceive()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_TOKEN_TIMEOUT)
        BaseActivityManager.addActivity(this)
    }

    abstract fun createViewResId(): Int

    abstract fun initListener()

    abstract fun initData()

    open fun createView(): View? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The contains check makes this a no-op after finishAllActivity has cleared the stack.
        if (activityStack.contains(this)) {
            activityStack.remove(this)
        }
        BaseActivityManager.removeActivity(this)
    }

    override fun onResume() {
        super.onResume()
        isVisibility = true
        BaseActivityManager.setCurrenActivity(this)
    }

    override fun onStop() {
        super.onStop()
        // Reset in onStop rather than onPause, so the flag stays true while the activity is only
        // partly covered.
        isVisibility = false
    }

    /**
     * Gives each non-null argument whose layout params carry margins a top margin equal to the
     * status bar height and zero on the other sides, replacing previous margins; other views are
     * skipped. If the height is unknown, -1 becomes the top margin.
     */
    open fun setHeight(
        linearLayout: View?,
        linearLayout1: View?,
        linearLayout2: View?
    ) {
        if (linearLayout != null && linearLayout.layoutParams is ViewGroup.MarginLayoutParams) {
            ((linearLayout.layoutParams as ViewGroup.MarginLayoutParams)).setMargins(
                ((0)),
                ((statusBarheight())),
                ((0)),
                ((0))
            )
            linearLayout.requestLayout()
        }

        if (linearLayout1 != null && linearLayout1.layoutParams is ViewGroup.MarginLayoutParams) {
            ((linearLayout1.layoutParams as ViewGroup.MarginLayoutParams)).setMargins(
                ((0)),
                ((statusBarheight())),
                ((0)),
                ((0))
            )
            linearLayout1.requestLayout()
        }
        if (linearLayout2 != null && linearLayout2.layoutParams is ViewGroup.MarginLayoutParams) {
            ((linearLayout2.layoutParams as ViewGroup.MarginLayoutParams)).setMargins(
                ((0)),
                ((statusBarheight())),
                ((0)),
                ((0))
            )
            linearLayout2.requestLayout()
        }
    }

    /**
     * Returns -1 if the system dimen is not found; a value found once is kept in statusBarHeight.
     */
    open fun statusBarheight(): Int {
        // getIdentifier returns 0 when the dimen does not exist, which leaves the stored value
        // unchanged.
        val resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * Although declared below onCreate, this is initialised in the constructor, so it is set
     * before onCreate reads it.
     */
    private val ACTION_TOKEN_TIMEOUT = "ActionTokenTimeOut"
    private val TOKEN_KEY = "tokenType"
    private fun checkTokenActivity(): Boolean {
        return activity.isVisibility &&
                this.TAG != "StartActivity" &&
                this.TAG != "LoginActivity";
    }

    @SuppressLint("HandlerLeak")
    inner class ActivityReceive : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (
                ACTION_TOKEN_TIMEOUT == intent?.action

            ) {
            }
        }
    }

    //点击空白处，隐藏键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a down press can hide the keyboard, and it is still passed on to normal dispatch.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusV = getCurrentFocus()
            if (isShouldHideInput(focusV, ev)) {
                // focusV is captured at the press, so after the 100 ms delay the view cleared is
                // the one focused then, even if focus has moved.
                mainHandler.postDelayed({ hideInputSoft(focusV) }, 100)
            }
            return super.dispatchTouchEvent(ev)
        }

        // Other events go straight to the window, and onTouchEvent runs only when no view consumed
        // them.
        return window.superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    private fun hideInputSoft(view: View?) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is cleared before the keyboard is hidden; the touch path passes only an EditText
        // here, never null.
        view!!.clearFocus()
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // true when the touch lies outside the focused input box
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // A focused view that is not an EditText, including null, never triggers hiding.
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            // Example: an EditText at (40, 200) sized 300×60 spans x 40–340 and y 200–260, so a
            // press at (100, 230) returns false and one at (100, 300) returns true; the edges
            // count as outside because the comparisons are strict.
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)
        }
        return false
    }
}
