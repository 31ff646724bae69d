/*
 * Bottom sheet that shows a share password and, on the copy button, sends that text to a WeChat
 * chat as a text message through the shared WeChatHelper. obtainDialog stores the text before any
 * view exists, onViewCreated copies it into the TextView, and setContent also updates a view that
 * already exists. Both buttons dismiss the sheet.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.evvilor.common.base.BaseBottomDialog
import com.evvilor.vlpwatchliveapp.R
import transaction.TransactionIds
import wechat.WeChatHelper

class CopySharePasswordDialog : BaseBottomDialog() {
    private var contentText: String? = null
    private var contentTextView: TextView? = null

    /**
     * The background is set here and not in onViewCreated; 0x4D000000 is black at alpha 0x4D,
     * about 30%, matching the semi-transparent note.
     */
    override fun onStart() {
        super.onStart()
        //设置背景为半透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x4D000000))
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_share_copy_password
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentTextView = view.findViewById(R.id.contentTextView)
        // The text may already be set by obtainDialog before the view existed.
        contentTextView?.text = contentText

        // Index 0 goes to the cancel button, 1 to the copy button.
        view.findViewById<View>(R.id.passwordCancelBtnView).setOnClickListener(CopySharePasswordClickListener(this, 0))

        view.findViewById<View>(R.id.copyBtnView).setOnClickListener(CopySharePasswordClickListener(this, 1))

    }


    /**
     * Before onViewCreated the TextView is null, so only the field is stored and applied later.
     */
    fun setContent(content: String) {
        contentText = content
        contentTextView?.text = content
    }

    companion object {
        fun obtainDialog(copyText: String): CopySharePasswordDialog {
            return CopySharePasswordDialog().also {
                it.setContent(copyText)
            }
        }

        @JvmStatic
        fun onCloseClick(dialog: CopySharePasswordDialog, view: View) = with(dialog) {
            dismiss()
        }

        /** The button: sends the password to a WeChat chat as text; the dialog closes. */
        @JvmStatic
        fun onCopyClick(dialog: CopySharePasswordDialog, view: View) = with(dialog) {
            if (contentText != null) {
                //以文本消息分享到微信会话
                var apiManager = WeChatHelper.instance
                // The helper is created once and stored, so later shares reuse it.
                if (apiManager == null) {
                    apiManager = WeChatHelper()
                    WeChatHelper.instance = apiManager
                }
                requireContext().applicationContext
                val text = contentText!!
                val message = WXMediaMessage()
                val textObject = WXTextObject()
                textObject.text = text
                message.mediaObject = textObject
                message.description = text
                val req = SendMessageToWX.Req()
                // The transaction id is built from the current time and the "text" tag.
                req.transaction = TransactionIds.build(System.currentTimeMillis(), "text")
                req.message = message
                // WXSceneSession sends to a chat, not to Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession
                // With a null api nothing is sent, but the sheet still closes.
                apiManager.api?.sendReq(req)
            }
            // Runs whether or not there was text.
            dismiss()
        }
    }
}
