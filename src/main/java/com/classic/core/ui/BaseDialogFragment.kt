package com.classic.core.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The base of the app's dialogs: subclasses give their layout and adjust the window's layout
 * parameters in customWindow, which runs each time the dialog starts.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /** The application context; only valid while the fragment is attached. */
    val appContext: Context
        get() = requireContext().applicationContext

    /** With true, the window background is transparent. */
    open val useBackgroundTransparent: Boolean = false

    /** 对话框的布局 */
    abstract fun layout(): Int

    /** 调整窗口参数 */
    open fun customWindow(params: WindowManager.LayoutParams) {
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        if (useBackgroundTransparent) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val params = window.attributes
        customWindow(params)
        window.attributes = params
    }

    /** Shows the dialog tagged with its class name; does nothing while it is already added. */
    fun show(manager: FragmentManager) {
        if (!isAdded) {
            show(manager, javaClass.simpleName)
        }
    }

    /** Whether back and outside touches close the dialog. */
    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }
}
