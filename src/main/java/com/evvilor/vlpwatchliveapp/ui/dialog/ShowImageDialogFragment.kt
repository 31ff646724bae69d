/*
 * Shows the image at imageUrl in a dialog built on BaseBottomDialog, and can save what that image
 * view shows before closing. newInstance stores the URL on a new fragment. initView finds the
 * ImageView, gives tv_stop_live a ShowImageClickListener with code 0 and the root view one with
 * code 1, then loads the URL through GlideHelper. saveImage passes the ImageView and the current
 * activity to ScreenshotUtil, then dismisses.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.base.BaseBottomDialog
import com.evvilor.common.utils.AppAnalyze
import com.evvilor.common.utils.GlideHelper
import com.evvilor.common.utils.ScreenshotUtil
import com.evvilor.vlpwatchliveapp.R

class ShowImageDialogFragment : BaseBottomDialog() {
    /**
     * Set by newInstance and read once, when initView asks GlideHelper to load the image.
     */
    var imageUrl: String? = null
    /**
     * Kept so saveImage captures the same view that received the loaded image.
     */
    var imageView: ImageView? = null

    companion object {
        fun newInstance(imageUrl: String): ShowImageDialogFragment {
            return ShowImageDialogFragment().apply {
                this.imageUrl = imageUrl
            }
        }

        /**
         * Static wrappers that run saveImage or dismiss on the given fragment; the view argument
         * is not used.
         */
        @JvmStatic
        fun onSaveClick(fragment: ShowImageDialogFragment, view: View) = with(fragment) { saveImage() }

        @JvmStatic
        fun onDismissClick(fragment: ShowImageDialogFragment, view: View) = with(fragment) { dismiss() }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_save_image
    }

    override fun getHeight(): Int {
        // The dialog height is the full screen height reported by AppAnalyze.
        return AppAnalyze.getScreenHeight(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background means only the layout's own drawing shows around the
        // image.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(view: View) {
        imageView = view.findViewById(R.id.iv_receive_qrcode)
        view.findViewById<View>(R.id.tv_stop_live).setOnClickListener(ShowImageClickListener(this, 0))
        view.setOnClickListener(ShowImageClickListener(this, 1))
        // 点击图片本身不关闭对话框
        imageView?.setOnClickListener {  }
        GlideHelper.showImage(view.context, imageUrl, imageView)
    }

    private fun saveImage() {
        // The image is saved before dismiss, while imageView still holds the loaded picture.
        ScreenshotUtil.saveScreenshotFromView(imageView, BaseActivityManager.getCurrenActivity())
        dismiss()
    }

}
