/*
 * Groups view and window helpers with two click-debounce schemes. The first scheme is three time
 * checks sharing one lastClickTime with different windows. The second tracks the last click per id
 * in a list of ClickInfo entries, with a 1000 ms window and reuse of stale entries. Also fetches
 * RecyclerView item views, finds a view's Activity and opens the Wi-Fi and wireless settings
 * screens.
 */
package com.evvilor.common.utils

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList

object UiUtil {
    /**
     * 上一次点击的时间
     */
    private var lastClickTime: Long = 0
    /**
     * Windows in milliseconds: 500 for isFastDoubleClick, 1500 for isLongDoubleClick, and 1000 for
     * isSlowDoubleClick and ClickInfo. The three time checks share lastClickTime, so a call to any
     * one moves the baseline for the others.
     */
    private const val MIN_CLICK_DELAY_TIME: Long = 500 + 0
    private const val MAX_CLICK_DELAY_TIME: Long = 1000 + 0
    private const val LONG_CLICK_DELAY_TIME: Long = 1000 + 500

    data class ClickInfo(var id: String = "", var preClickTime: Long = 0) {
        fun isDoubleClick(): Boolean {
            // The window restarts only on a false result. With clicks 300 ms apart starting at 0,
            // the calls at 300, 600 and 900 return true, and the call at 1200 returns false and
            // sets preClickTime to 1200.
            val result = System.currentTimeMillis() - preClickTime < MAX_CLICK_DELAY_TIME
            if (result.not()) {
                preClickTime = System.currentTimeMillis()
            }
            return result
        }

        /**
         * At exactly 1000 ms an entry is neither a double click nor out of date.
         */
        fun isOutDate() = System.currentTimeMillis() - preClickTime > MAX_CLICK_DELAY_TIME

        fun reset(id: String) {
            this.id = id
            preClickTime = System.currentTimeMillis()
        }
    }

    /**
     * Ordered by last use, newest at the end; out-of-date entries are purged after each
     * isDoubleClick call.
     */
    private val listClickInfo = LinkedList<ClickInfo>()

    /**
     * Takes the first stale entry out of the list for reuse, else makes a new one; the caller must
     * reset it and add it back.
     */
    private fun obainClickInfo(): ClickInfo {
        return listClickInfo.firstOrNull { it.isOutDate() }
            ?.apply { listClickInfo.remove(this) }
            ?: ClickInfo()
    }

    private fun recoveryList() {
        listClickInfo.removeAll { it.isOutDate() }
    }

    /**
     * 设置view全屏
     */
    fun fullScreen(window: Window) {
        // The window flag hides the status bar, and the system UI flags also hide navigation;
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
    }
    /**
     * 获取View所在的Activity
     */
    fun getActivityFromView(view: View?): Activity? {
        if (view != null) {
            var context = view.context
            // Unwraps baseContext until an Activity is found; returns null for a null view or when
            // the chain ends at a context that is not a wrapper.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                /*
                 *  返回父容器上下文，如{@code ContextWrapper}, 若没有父容器上下文则返回自身
                 */
                context = context.baseContext
            }
        }
        return null
    }
    /**
     * 查看RecyclerView 指定位置的item
     */
    fun getRecyclerViewItem(recyclerView: RecyclerView?, position: Int): View? {
        if (recyclerView == null || recyclerView.layoutManager == null ||
            recyclerView.adapter == null) {
            return null
        }
        if (position >= recyclerView.adapter!!.itemCount) {
            return null
        }
        var child = recyclerView.layoutManager?.findViewByPosition(position)
        if (child != null) {
            return child
        }
        // Off-screen positions get a fresh holder from the adapter, bound and measured at the
        // recycler's exact width with unbounded height. The view has a measured size but is
        // neither attached nor laid out.
        val holder = recyclerView.adapter!!.createViewHolder(
            recyclerView,
            recyclerView.adapter!!.getItemViewType(position)
        )
        recyclerView.adapter!!.onBindViewHolder(holder, position)
        child = holder.itemView
        child.measure(
            View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return child
    }
    /**
     * 获取 RecyclerView 指定位置的Item
     */
    fun getRecyclerViewItem1(recyclerView: RecyclerView?, position: Int): View? {
        if (recyclerView == null || recyclerView.layoutManager == null ||
            recyclerView.adapter == null) {
            return null
        }
        if (position >= recyclerView.adapter!!.itemCount ||
            position < 0) {
            return null
        }
        // Returns only a view currently laid out by the layout manager, so off-screen positions
        // yield null.
        val child = recyclerView.layoutManager?.findViewByPosition(position)
        return child
    }

    fun isDoubleClick(id: Int): Boolean {
        // The id is compared as text, so 5 and "5" share one entry.
        return isDoubleClick(id.toString())
    }

    /**
     * 是否是快速双击事件
     */
    fun isFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTime
        // A click 1 to 499 ms after the baseline returns true without moving it. From a baseline
        // of 0, a click at 300 is true, and a click at 600 is false and becomes the new baseline;
        // an elapsed time of 0 also counts as a first click.
        return if (elapsed in 1..(MIN_CLICK_DELAY_TIME - 1)) {
            true
        } else {
            lastClickTime = now
            false
        }
    }
    /**
     * 是否是快速双击事件
     */
    // 缩小差距, 长双击判断条件
    fun isLongDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTime
        return if (elapsed in 1..(LONG_CLICK_DELAY_TIME - 1)) {
            true
        } else {
            lastClickTime = now
            false
        }
    }
    /**
     * 是否是在指定时间内统一事件连续点击
     */
    // 增大差距, 慢双击判断条件
    fun isSlowDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTime
        return if (elapsed in 1..(MAX_CLICK_DELAY_TIME - 1)) {
            true
        } else {
            lastClickTime = now
            false
        }
    }

    fun isDoubleClick(id: String): Boolean {
        // Uses the newest entry for the id: runs its check, moves it to the end, purges stale
        // entries and returns the check. For an unknown id it appends a reset entry and returns
        // false. Clicks on "a" at 0, 400 and 1500 give false, true, false.
        return listClickInfo.lastOrNull { it.id == id }
            ?.run {
                isDoubleClick()
                    .apply {
                        listClickInfo
                            .apply {
                                remove(this@run)
                                addLast(this@run)
                            }
                        recoveryList()
                    }
            }
            ?: obainClickInfo()
                .apply {
                    reset(id)
                    listClickInfo.addLast(this)
                }
                .let { false }
            .apply { recoveryList() }
    }
    /**
     * 启动Wifi设置界面
     */
    fun wifi(activity: Activity) {
        val intent = Intent("android.net.wifi.PICK_WIFI_NETWORK")
        intent.putExtra("only_access_points", true)
        intent.putExtra("extra_prefs_show_button_bar", false)
        intent.putExtra("wifi_enable_next_on_connect", true)
        // Request codes 0x01 here and 0x02 in network let the caller's onActivityResult tell the
        // two results apart.
        activity.startActivityForResult(intent, 0x01)
    }
    /**
     * 启动移动网络设置界面
     */
    fun network(activity: Activity) {
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        intent.putExtra("extra_prefs_show_button_bar", false)
        activity.startActivityForResult(intent, 0x02)
    }
    /**
     * 设置Textview可以滑动
     */
    fun setTextMarquee(tv: TextView?) {
        // A null view is ignored; a marquee scrolls only on a single line while the view is
        // selected, hence isSelected.
        tv?.run {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            setSingleLine(true)
            isSelected = true
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }
}
