/*
 * Robolectric tests that show a CommonDialog, built through its chained builder, inside a plain
 * AppCompatActivity. Each test then reads the dialog's viewBinding to check its texts, which views
 * are visible, how input is filtered and in what order listeners are called. Every dialog goes
 * through show(), which drains the main looper, so the binding exists before the test reads it.
 * The last test measures a MaxHeightScrollView on its own, with no dialog.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog

import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.View.MeasureSpec
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity. setup() brings
     * it up to resumed, which lets its fragment manager commit the dialog.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show(dialog: CommonDialog): CommonDialog {
        dialog.showDialog(activity.supportFragmentManager)
        // Runs the work that showDialog queued on the main looper. Without it, viewBinding could
        // still be null when the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun twoMenuDialogShowsItsTextsAndCallsTheMenuListener() {
        val clicks = ArrayList<String>()
        // Each listener call adds its text to clicks. The final assertion then checks both which
        // callbacks ran and their order.
        val dialog = show(CommonDialog.create().title("Leave room?").content("The live goes on.")
            .inputMenuMore("Tip", "More", "Tip 2", "Other")
            .menu("Stay", "Leave", object : DoubleMenuListener {
                override fun onLeftMenuClick(mDialog: CommonDialog, view: View, menuText: String) { clicks += menuText }
                override fun onRightMenuClick(mDialog: CommonDialog, view: View, menuText: String) { clicks += menuText }
                override fun onMenu1Click() { clicks += "menu1" }
            }))
        val bd = dialog.viewBinding!!
        assertEquals("Leave room?", bd.titleText.text.toString())
        assertEquals("The live goes on.", bd.contentText.text.toString())
        assertEquals("Stay", bd.leftButton.text.toString())
        assertEquals(View.VISIBLE, bd.menuLayout.visibility)
        assertEquals(View.GONE, bd.contentEditText.visibility)
        bd.menu1Button.performClick()
        bd.rightButton.performClick()
        // Drains the looper after the clicks, so any dismissal that a click queued has run before
        // isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // menu1Button reaches onMenu1Click and rightButton passes its own text "Leave". The left
        // button is never clicked, so "Stay" must not appear.
        assertEquals(listOf("menu1", "Leave"), clicks)
        // No autoDismissIfMenuClick call was made, so a menu click removes the dialog fragment.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun inputDialogWithOneMenuHandsOverTheTypedText() {
        val events = ArrayList<String>()
        val dialog = show(CommonDialog.create().html("<b>Room</b> password")
            .inputNumber("Password", 6, InputTextListener { _, _, text -> events += "text:$text" }, "12")
            .singleMenu("Enter", SingleMenuListener { _, _, action -> events += action })
            .autoDismissIfMenuClick(false))
        val bd = dialog.viewBinding!!
        // The markup is stripped: "<b>Room</b> password" shows as "Room password".
        assertEquals("Room password", bd.contentText.text.toString())
        assertEquals(View.GONE, bd.leftButton.visibility)
        assertEquals(View.GONE, bd.menuLayout.visibility)
        val edit = bd.contentEditText
        assertEquals(View.VISIBLE, edit.visibility)
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.inputType)
        assertEquals("Password", edit.hint.toString())
        // The limit of 6 passed to inputNumber cuts the eight typed digits "12345678" down to
        // "123456".
        edit.setText("12345678")
        assertEquals("123456", edit.text.toString())
        bd.rightButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The single-menu listener fires first with "Enter", then the input listener receives the
        // truncated text.
        assertEquals(listOf("Enter", "text:123456"), events)
        assertTrue(dialog.isAdded)
    }

    @Test
    fun maxHeightScrollViewCapsItsHeight() {
        val scroll = MaxHeightScrollView(activity)
        scroll.addView(View(activity).apply { minimumHeight = 5000 })
        scroll.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // The child asks for 5000 px with no height limit, yet the measured height is 120 dp. At
        // density 2 that is 240 px.
        assertEquals((120 * activity.resources.displayMetrics.density).toInt(), scroll.measuredHeight)
    }
}
