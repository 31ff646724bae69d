package com.evvilor.vlpwatchliveapp.common.ext

import android.content.Context
import android.text.Html
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * The text shown, as a String.
 */
fun TextView.text(): String = text.toString()

/**
 * Shows html as styled text.
 */
fun TextView.applyHtml(html: String) {
    text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}

/**
 * The body of EditTextActionListener: the done key hides the keyboard and counts as consumed;
 * other actions are left to the editor.
 */
fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId != EditorInfo.IME_ACTION_DONE) {
        return false
    }
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
    view.clearFocus()
    return true
}
