package com.evvilor.vlpwatchliveapp.ui.dialog

import android.os.Bundle
import android.view.View
import com.evvilor.common.base.BaseBottomDialog
import com.evvilor.vlpwatchliveapp.R

class ShareBottomDialog :
    BaseBottomDialog() {

    override fun getHeight(): Int = requireContext().resources.getDimension(R.dimen.dp_204).toInt()

    override fun getLayoutRes(): Int = R.layout.dialog_share_bottom

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var wxLayoutView = view.findViewById<View>(R.id.wxLayoutView)
        wxLayoutView.visibility = if (hideWX) View.GONE else View.VISIBLE
        wxLayoutView.findViewById<View>(R.id.wxLayoutView).setOnClickListener {
            mDialogClick?.onClickItem(1)
            dismiss()
        }

        view.findViewById<View>(R.id.wxMomentLayoutView).setOnClickListener {
            mDialogClick?.onClickItem(0)
            dismiss()
        }

        view.findViewById<View>(R.id.copyLinkLayoutView).setOnClickListener {
            mDialogClick?.onClickItem(2)
            dismiss()
        }

        view.findViewById<View>(R.id.reportLayoutView).setOnClickListener {
            mDialogClick?.onClickItem(3)
            dismiss()
        }

        view.findViewById<View>(R.id.shareCancelBtnView).setOnClickListener {
            dismiss()
        }
    }

    var hideWX = false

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
    }

    interface DialogClick {
        fun onClickItem(index: Int)
    }
}
