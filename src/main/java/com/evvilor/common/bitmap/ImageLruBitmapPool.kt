/*
 * Extends Glide's LruBitmapPool with a string-keyed map of bitmaps and a list of bitmaps currently
 * checked out through get(width, height, config). put2Pool records a bitmap under a key, and
 * get(key) returns it while it is not recycled. A bitmap returned through put reaches the parent
 * pool only if it is both keyed and checked out. Keys pointing at recycled bitmaps are dropped in
 * put, trimMemory and get(key). All methods that touch the two collections are synchronized on the
 * instance.
 */
package com.evvilor.common.bitmap

import android.graphics.Bitmap
import android.util.ArrayMap

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.evvilor.common.LogUtil

import java.util.ArrayList

class ImageLruBitmapPool(maxSize: Long) : LruBitmapPool(maxSize) {
    companion object {
        /**
         * One shared pool limited to 150 × 1024 × 1024 = 157,286,400 bytes.
         */
        val imagePool = ImageLruBitmapPool(150L * 1024 * 1024)
    }
    //存放图片资源的储存池
    private val bitmapPoolWithKey = ArrayMap<String, Bitmap>()
    //存放活跃图片池
    private val activePool = ArrayList<Bitmap>()

    // 回收指定 bitmap 资源
    private fun removeRecycleFromPool(bmp: Bitmap) {
        // Only the first key mapped to this bitmap is removed; any other keys for it stay.
        val index = bitmapPoolWithKey.indexOfValue(bmp)
        if (index >= 0) {
            bitmapPoolWithKey.removeAt(index)
        }
    }

    @Synchronized
    override fun clearMemory() {
        super.clearMemory()
        bitmapPoolWithKey.clear()
        activePool.clear()
    }

    @Synchronized
    fun get(key:String): Bitmap? {
        var cacheBmp = bitmapPoolWithKey.get(key)
        if (cacheBmp != null && !cacheBmp.isRecycled) {
            return cacheBmp
        }
        if (cacheBmp != null && cacheBmp.isRecycled) {
            bitmapPoolWithKey.remove(key)
        } else {
            LogUtil.d("ImageLruBitmapPool", "not found bmp $key")
        }
        return null
    }

    @Synchronized
    override fun put(bmp: Bitmap) {
        var findKV = ArrayMap<String, Bitmap>()
        for (mutable in bitmapPoolWithKey) {
            if (bmp == mutable.value) {
                findKV[mutable.key] = mutable.value
            }
        }
        // A bitmap with no key is only dropped from the active list and never reaches the parent
        // pool.
        if (findKV.isEmpty()) {
            activePool.remove(bmp)
            return
        }
        // A keyed bitmap that was never checked out is ignored.
        if (!activePool.contains(bmp)) {
            return
        }

        activePool.remove(bmp)
        super.put(bmp)
        // Keys are removed only when the parent pool recycled the bitmap instead of keeping it; a
        // kept bitmap stays reachable by its keys.
        if(!bmp.isRecycled) {
            return;
        }

        for (kv in findKV) {
            bitmapPoolWithKey.remove(kv.key)
        }
    }

    @Synchronized
    fun put2Pool(key:String, bmp:Bitmap) {
        var findKV = ArrayMap<String,Bitmap>()
        for (mutable in bitmapPoolWithKey) {
            if (bmp == mutable.value) {
                findKV.put(mutable.key, mutable.value)
            }
        }
        var needRM = ArrayMap<String, Bitmap>()
        for (kv in findKV) {
            // Example: with bmp under keys a and b, put2Pool(b, bmp) removes a and keeps b; a
            // different bitmap already stored under key is not replaced.
            if (!key.equals(kv.key)) {
                needRM.put(kv.key, kv.value)
            }
        }
        for (kv in needRM) {
            bitmapPoolWithKey.remove(kv.key)
        }
        if (!bitmapPoolWithKey.containsKey(key)) {
            bitmapPoolWithKey.put(key, bmp)
        }
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        super.trimMemory(level)
        var recycles = mutableListOf<String>()
       for (mutable in bitmapPoolWithKey) {
           if (mutable.value.isRecycled) {
               recycles.add(mutable.key)
           }
       }

        for (key in recycles) {
            bitmapPoolWithKey.remove(key)
        }
    }

    @Synchronized
    override fun get(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        // The parent may hand out a bitmap it held or a new one; any key still pointing at it is
        // dropped before it is tracked as checked out.
        var bmp = super.get(width, height, config)
        removeRecycleFromPool(bmp)
        if (!activePool.contains(bmp)) {
            activePool.add(bmp)
        }
        return bmp
    }
}
