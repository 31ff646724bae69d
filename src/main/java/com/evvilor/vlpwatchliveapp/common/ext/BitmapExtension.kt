package com.evvilor.vlpwatchliveapp.common.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * Decodes a base64 image, with or without a "data:image/...;base64," head; null when it is not
 * an image.
 */
fun String.toBitmap(): Bitmap? {
    return try {
        val bytes = Base64.decode(substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }
}
