/*
 * Loads a bitmap from the shared ImageLruBitmapPool, a local file or a remote URL, blocking until
 * Glide finishes, so callers belong off the main thread. A path under /storage is decoded from the
 * file directly. Anything else is first downloaded into Glide's disk cache and then decoded from
 * that file. Both routes go through tryLoadLocalBitmap, which caps the longer side at 4096 pixels;
 * if it yields null, a plain Glide bitmap load of the original url is tried. Interrupted or failed
 * loads are logged and give null, and loaded bitmaps are not added to the pool here.
 */
package com.evvilor.common.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.evvilor.common.LogUtil

import java.io.File
import java.util.concurrent.ExecutionException

object GlideImageLoadUtils {

    private val TAG = "GlideImageLoadUtils"

    private const val IMAGE_4K = 4096F

    private const val IMAGE_1K = 1024F

    /**
     * Decodes only the header, so BitmapFactory reports -1 for both sides when the file cannot be
     * decoded.
     */
    private fun getLocalBitmapBound(file: File): Size {
        var options = BitmapFactory.Options()
        //设置为 true 不会把图片放进内存中 ,只会获取图片的宽高信息等
        options.inJustDecodeBounds = true
        file.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        return Size(options.outWidth, options.outHeight)
    }

    private fun isLocalBitmap(url: String):Boolean {
        // Only paths starting with /storage count as local; everything else is treated as a URL.
        return url.startsWith("/storage")
    }

    private fun tryLoadLocalBitmap(file:File, context: Context): Bitmap? {
        val bounds = getLocalBitmapBound(file)
        val showW = bounds.width
        val showH = bounds.height
        var glideOptions = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888) // 设置图片解码格式
            .diskCacheStrategy(DiskCacheStrategy.ALL) //图片 缓存模式
            .skipMemoryCache(true)
        glideOptions = glideOptions.centerInside()
        // Example: a 6000×3000 image gives maxValue 6000 and rate 4096/6000 ≈ 0.683, so the
        // override is 4096×2048; images with both sides under 4096 keep their size.
        if (showW >= IMAGE_4K || showH >= IMAGE_4K) {
            val maxValue = if (showW < showH) showH else showW
            val rate = IMAGE_4K / maxValue.toFloat()
            glideOptions.override((rate * showW).toInt(), (rate * showH).toInt())
        }
        try{
            val fuBitmap = Glide.with(context).asBitmap().load(file.path)
                .apply(glideOptions)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            return fuBitmap.get()
        }catch (e: InterruptedException) {
            LogUtil.d(TAG, e.stackTraceToString())
        }catch (e: ExecutionException) {
            LogUtil.d(TAG, e.stackTraceToString())
        }
        return null
    }

    //支持本地bitmap读取；http读取
    fun loadBitmap(url: String, context: Context): Bitmap? {
        var imagePool = ImageLruBitmapPool.imagePool
        // A cached bitmap is returned as it is, before any file check.
        var bitmap = imagePool.get(url)
        if (bitmap != null) {
            return bitmap
        }
        var inLocal = isLocalBitmap(url)
        try{
            var fuBitmap: Bitmap? = null
            if (inLocal) {
                var file = File(url)
                if (!file.exists()) {
                    LogUtil.e(TAG, "cur file is not found")
                    return null
                }
                fuBitmap = tryLoadLocalBitmap(file, context)

            } else {
                // The fixed suffix is stripped only for the download; the fallback load below
                // still uses the unchanged url.
                var urlPreView = url.replace("!14849.png", "")
                val fu = Glide.with(context)
                    .downloadOnly()
                    .load(urlPreView)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                // Blocks until the file is in Glide's disk cache and returns that file.
                var urlFile = fu.get()
                fuBitmap = tryLoadLocalBitmap(urlFile, context)
            }
            if (fuBitmap == null) {
                val fuTarget = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //图片 缓存模式
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                return fuTarget.get()
            }
            return fuBitmap
        }catch (e: InterruptedException) {
            LogUtil.d(TAG, e.stackTraceToString())
        }catch (e: ExecutionException) {
            LogUtil.d(TAG, e.stackTraceToString())
        }
        return null
    }
}
