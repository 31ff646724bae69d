package com.evvilor.vlpwatchliveapp.common.ext

import android.content.Context
import android.content.res.Resources
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kotlin.math.min

/** dp 转 px，四舍五入 */
val Number.dp: Int
    get() = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** dp 转 px */
fun getDp(value: Int): Int = value.dp

/** 屏幕短边的像素数 */
fun Context.screenMinSize(): Int {
    val metrics = resources.displayMetrics
    return min(metrics.widthPixels, metrics.heightPixels)
}

/** true 显示，false 隐藏且不占位；null 时不做任何事 */
fun View?.applyVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/** 以 html 显示文字 */
fun TextView.applyHtml(html: String) {
    text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}

/** 输入框当前文字，未输入时为空串 */
fun EditText.text(): CharSequence = text ?: ""
