package com.evvilor.common.utils

import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bitmap generation runs on GlobalScope's default dispatcher, off the main thread. The job is not
 * tied to the view's lifecycle.
 */
fun ImageView.loadQRCode(text: String, width: Int, height: Int) {
    GlobalScope.launch {
        // 1、异步线程生成二维码Bitmap
        val bitmap = ImageUtils.createQrCodeBitmap(text, width, height, null)
        // setImageBitmap touches the view, so it must run on the main thread.
        withContext(Dispatchers.Main) {
            // 2、主线程设置二维码Bitmap
            setImageBitmap(bitmap)
        }
    }
}
