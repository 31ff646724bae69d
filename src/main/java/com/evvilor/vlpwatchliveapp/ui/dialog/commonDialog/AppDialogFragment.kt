/*
 * Generic base for dialogs backed by a view binding: a subclass builds the binding in
 * createViewBinding and assigns viewBinding, and onCreateView returns that binding's root.
 * customWindow sizes and places the window from three overridable defaults, and turns dimming off
 * when useBackgroundTransparent is set. changeStatusUI toggles three optional status views.
 * dismiss notifies dialogDismissListener before closing. onDestroyView clears both the binding and
 * the listener.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.classic.core.ui.BaseDialogFragment
import com.evvilor.vlpwatchliveapp.common.ext.applyVisible
import com.evvilor.vlpwatchliveapp.common.ext.getDp
import com.evvilor.vlpwatchliveapp.common.ext.screenMinSize

abstract class AppDialogFragment<T : ViewBinding> : BaseDialogFragment() {
    /**
     * Null before createViewBinding runs and after onDestroyView; onCreateView requires it to be
     * non-null right after createViewBinding.
     */
    var viewBinding: T? = null

    open var dialogDismissListener: DialogDismissListener? = null

    open var loadingStatusView: View? = null

    open var contentStatusView: View? = null

    open var retryStatusView: View? = null

    /**
     * Returns 0 because the content view comes from onCreateView through createViewBinding.
     */
    override fun layout(): Int = 0

    open fun defaultDialogWidth(): Int = appContext.screenMinSize() - getDp(96)

    open fun defaultDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun defaultDialogGravity(): Int = Gravity.CENTER

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = defaultDialogWidth()
        params.height = defaultDialogHeight()
        params.gravity = defaultDialogGravity()
        if (useBackgroundTransparent) {
            params.dimAmount = 0f
        }
    }

    /**
     * Must assign viewBinding; if it stays null, the !! in onCreateView throws.
     */
    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        createViewBinding(inflater, container)
        return viewBinding!!.root
    }

    open fun showDialog(manager: FragmentManager) {
        show(manager)
    }

    open fun dismissDialog() {
        // Dismisses only while attached, and swallows any exception dismiss throws, so late calls
        // do no harm.
        try {
            if (isAdded) {
                dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isDestroy() = !isAdded

    fun changeStatusUI(
        showContent: Boolean = false,
        showLoading: Boolean = false,
        showRetry: Boolean = false
    ) {
        // Runs only while viewBinding exists. Inside run, the three status views resolve to this
        // fragment's properties, so a subclass must set them. Called with no arguments, it passes
        // false to all three.
        viewBinding?.run {
            loadingStatusView.applyVisible(showLoading)
            contentStatusView.applyVisible(showContent)
            retryStatusView.applyVisible(showRetry)
        }
    }

    override fun dismiss() {
        // The listener runs before super.dismiss starts closing the dialog.
        dialogDismissListener?.onDialogDismiss()
        super.dismiss()
    }

    override fun onDestroyView() {
        // After this, a later dismiss notifies no listener, because the listener was cleared here.
        viewBinding = null
        dialogDismissListener = null
        super.onDestroyView()
    }
}
