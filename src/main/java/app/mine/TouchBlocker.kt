package app.mine

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Consumes the touches that reach the menu grid itself, so the grid never scrolls on its own;
 * taps on its cells still reach the cells first.
 */
class TouchBlocker : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
