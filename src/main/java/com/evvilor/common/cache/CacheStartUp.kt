/*
 * Runs as an androidx.startup Initializer that initializes MMKV with the given context and depends
 * on no other initializer.
 */
package com.evvilor.common.cache

import android.content.Context

import androidx.startup.Initializer

import com.tencent.mmkv.MMKV

/**
 * 缓存模块初始化
 */
class CacheStartUp : Initializer<Unit> {
    override fun create(context: Context) {
        MMKV.initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
