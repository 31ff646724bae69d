package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads drawables by resource id, vector and animated ones included.
 */
object f_2 {

    // 按资源 id 取 Drawable，取不到时为 null
    @JvmStatic
    fun d(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
