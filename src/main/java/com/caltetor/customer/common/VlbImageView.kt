package com.caltetor.customer.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evvilor.common.utils.ImageUtils

/**
 * An image view that can show the QR code of a text (such as a share link).
 */
class VlbImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * Shows text as a QR code, as large as the view's layout size (QR_SIZE px while it has none);
     * a null or empty text clears the image.
     */
    fun setQrCode(text: String?) {
        if (text.isNullOrEmpty()) {
            setImageDrawable(null)
            return
        }
        val width = layoutParams?.width?.takeIf { it > 0 } ?: QR_SIZE
        val height = layoutParams?.height?.takeIf { it > 0 } ?: QR_SIZE
        setImageBitmap(ImageUtils.createQrCodeBitmap(text, width, height, null))
    }

    companion object {
        private const val QR_SIZE = 400
    }
}
