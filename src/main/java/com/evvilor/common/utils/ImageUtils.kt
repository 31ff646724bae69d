/*
 * Renders text as a QR code with ZXing's QRCodeWriter and turns its bit matrix into a
 * black-and-white ARGB bitmap. The ImageView extension encodes off the main thread, then sets the
 * bitmap on the main thread. getQrCodeBitmapBytes wraps a fixed 400 by 400 code as PNG bytes.
 */
package com.evvilor.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun ImageView.loadQRCode(text: String, width: Int, height: Int) {
    GlobalScope.launch {
        // 1、异步线程生成二维码Bitmap
        val bitmap = ImageUtils.createQrCodeBitmap(text, width, height, null)
        withContext(Dispatchers.Main) {
            // 2、主线程设置二维码Bitmap
            setImageBitmap(bitmap)
        }
    }
}

object ImageUtils {
    /** Encodes text as a black-on-white QR code of the given size. */
    fun createQrCodeBitmap(text: String, width: Int, height: Int, hints: Map<EncodeHintType, *>?): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        // Pixels are row-major: index it maps to column it % width and row it / width, so with
        // width 400, index 401 reads module (1, 1).
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** The QR code of text as PNG bytes. */
    fun getQrCodeBitmapBytes(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        createQrCodeBitmap(text, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
