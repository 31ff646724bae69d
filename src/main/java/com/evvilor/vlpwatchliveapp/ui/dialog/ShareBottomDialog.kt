/*
 * Share sheet of fixed height with WeChat, Moments, copy link, report and cancel entries. Each
 * handler in the companion reports a fixed index to the DialogClick registered by obtainDialog and
 * then dismisses the sheet. hideWX must be set before the view is created, since onViewCreated
 * reads it only once.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog

import android.os.Bundle
import android.view.View
import com.evvilor.common.base.BaseBottomDialog
import com.evvilor.vlpwatchliveapp.R

class ShareBottomDialog :
    BaseBottomDialog() {

    /**
     * The dp_204 dimension is turned into pixels and truncated to an Int.
     */
    override fun getHeight(): Int = requireContext().resources.getDimension(R.dimen.dp_204).toInt()

    override fun getLayoutRes(): Int = R.layout.dialog_share_bottom

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var wxLayoutView = view.findViewById<View>(R.id.wxLayoutView)
        // Hidden entries keep their listener but cannot be tapped.
        wxLayoutView.visibility = if (hideWX) View.GONE else View.VISIBLE
        // Index 1 goes to the WeChat entry.
        wxLayoutView.findViewById<View>(R.id.wxLayoutView).setOnClickListener(ShareBottomClickListener(this, 1))

        // Index 0 goes to the Moments entry.
        view.findViewById<View>(R.id.wxMomentLayoutView).setOnClickListener(ShareBottomClickListener(this, 0))

        view.findViewById<View>(R.id.copyLinkLayoutView).setOnClickListener(ShareBottomClickListener(this, 2))

        // Index 3 goes to the report entry.
        view.findViewById<View>(R.id.reportLayoutView).setOnClickListener(ShareBottomClickListener(this, 3))

        // Index 4 goes to cancel.
        view.findViewById<View>(R.id.shareCancelBtnView).setOnClickListener(ShareBottomClickListener(this, 4))
    }

    /**
     * Read only in onViewCreated; changing it after the view exists has no effect.
     */
    var hideWX = false

    /**
     * Null until registered; clicks then only dismiss.
     */
    private var mDialogClick: DialogClick? = null

    fun registerDialogClick(dialogClick: DialogClick) {
        this.mDialogClick = dialogClick
    }

    companion object {
        fun obtainDialog(hideWX: Boolean, dialogClick: DialogClick): ShareBottomDialog {
            return ShareBottomDialog().also {
                it.registerDialogClick(dialogClick)
                it.hideWX = hideWX
            }
        }

        /** The WeChat choice (item 1); the sheet closes. */
        @JvmStatic
        fun onWeChatClick(dialog: ShareBottomDialog, view: View) = with(dialog) {
            // The callback runs before the sheet is dismissed.
            mDialogClick?.onClickItem(1)
            dismiss()
        }

        /** The poster choice (item 0); the sheet closes. */
        @JvmStatic
        fun onPosterClick(dialog: ShareBottomDialog, view: View) = with(dialog) {
            mDialogClick?.onClickItem(0)
            dismiss()
        }

        /** The copy link choice (item 2); the sheet closes. */
        @JvmStatic
        fun onCopyLinkClick(dialog: ShareBottomDialog, view: View) = with(dialog) {
            mDialogClick?.onClickItem(2)
            dismiss()
        }

        /** The share password choice (item 3); the sheet closes. */
        @JvmStatic
        fun onSharePasswordClick(dialog: ShareBottomDialog, view: View) = with(dialog) {
            mDialogClick?.onClickItem(3)
            dismiss()
        }

        @JvmStatic
        fun onCancelClick(dialog: ShareBottomDialog, view: View) = with(dialog) {
            // Cancel notifies no callback.
            dismiss()
        }
    }

    /**
     * Receives indices 0 to 3 from the companion handlers.
     */
    interface DialogClick {
        fun onClickItem(index: Int)
    }
}
