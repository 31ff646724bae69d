/*
 * Process-wide registry of live BaseActivity instances, which add themselves on creation and
 * remove themselves on destroy. The current and main activities are held as separate references.
 * removeAllActivity finishes every registered activity except the main one and any class named
 * LoginActivity, then forgets all of them, including the ones it spared.
 */
package com.evvilor.common.base

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object BaseActivityManager {
    /**
     * JVM accessor names are changed so they do not clash with the explicit getCurrenActivity and
     * setCurrenActivity functions below.
     */
    @get:JvmName("currenActivityValue") @set:JvmName("currenActivityValue")
    var currenActivity: BaseActivity? = null
        set(value) {
            field = value
        }
        get() {
            return field
        }

    @get:JvmName("mainActivityValue") @set:JvmName("mainActivityValue")
    var mainActivity: BaseActivity?  = null

    fun getMainActivity(): BaseActivity? = mainActivity

    fun setMainActivity(activity: BaseActivity?) {
        mainActivity = activity
    }

    val activityList: MutableList<BaseActivity> = ArrayList()

    fun getCurrentActivity(): BaseActivity? {
        return currenActivity
    }

    fun getCurrenActivity(): BaseActivity? = currenActivity

    fun setCurrenActivity(activity: BaseActivity?) {
        currenActivity = activity
    }

    fun addActivity(activity: BaseActivity) {
        // Ignores duplicates, so each activity appears at most once even though both onCreate
        // overloads call this.
        if (activityList.contains(activity)) {
            return
        }
        activityList.add(activity)
    }

    fun removeActivity(act: BaseActivity) {
        activityList.remove(act)
    }

    //退出登录时
    fun removeAllActivity() {
        for (i in activityList.indices) {
            if (
                activityList[i] !== mainActivity
                && activityList[i].javaClass.simpleName !=
                "LoginActivity"
            ) {
                activityList[i].finish()
            }
        }
        activityList.clear()
    }
}
