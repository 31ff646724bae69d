package com.evvilor.vlpwatchliveapp.common.ext

import android.content.Context
import android.content.res.Resources
import android.view.View

/**
 * Density-independent pixels to pixels, rounded, e.g. 120.dp or (width * 0.5).dp.
 */
val Number.dp: Int
    get() = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun getDp(value: Int): Int = value.dp

/**
 * The shorter side of the screen in pixels, whatever the orientation.
 */
fun Context.screenMinSize(): Int {
    val metrics = resources.displayMetrics
    return minOf(metrics.widthPixels, metrics.heightPixels)
}

/**
 * Shows the view when visible is true, else removes it from the layout (GONE); a null view is left alone.
 */
fun View?.applyVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The body of ViewLongClickListener: consumes the long press, so no click follows it.
 */
fun handleLongClick(view: View): Boolean = true
