/*
 * Gives String keys extension functions that read and write the cache. They are backed by an
 * MMKVCache over MMKV's default instance, which is created lazily on first use. Each typed getter
 * defaults to false, 0, 0L or null, and the overloaded putCache chooses the store from the value's
 * type. The trailing functions take the key as an argument, and JvmName gives Java callers
 * separate names for them.
 */
package com.evvilor.common.cache

import android.content.Context
import android.os.Parcelable

import com.tencent.mmkv.MMKV

/**
 * 缓存 扩展函数
 */
private val cache: ICacheOperate by lazy { MMKVCache(MMKV.defaultMMKV()) }

/**
 * The receiver string is not used; only the context matters. MMKV must be initialized before the
 * first cache access creates the default instance.
 */
fun String.mmkInit(context: Context) {
    MMKV.initialize(context)
}

// Boolean
fun String.getBooleanCache(default: Boolean = false) = cache.getBoolean(this, default)

fun String.putCache(value: Boolean) {
    cache.putBoolean(this, value)
}

// Float
fun String.getFloatCache(default: Float = 0f) = cache.getFloat(this, default)

fun String.putCache(value: Float) {
    cache.putFloat(this, value)
}

// Int
fun String.getIntCache(default: Int = 0) = cache.getInt(this, default)

fun String.putCache(value: Int) {
    cache.putInt(this, value)
}

// Long
fun String.getLongCache(default: Long = 0L) = cache.getLong(this, default)

fun String.putCache(value: Long) {
    cache.putLong(this, value)
}

// String
fun String.getStringCache(default: String? = null) = cache.getString(this, default)

fun String.putCache(value: String) {
    cache.putString(this, value)
}

// Parcelable
fun <T : Parcelable> String.getObjectCache(cls: Class<T>): T? = cache.getObject(this, cls)

/**
 * The cast throws ClassCastException when value is not Parcelable.
 */
fun String.putObjectCache(value: Any) {
    cache.putObject(this, value as Parcelable)
}

// 删除
fun String.removeCache() {
    cache.removeKey(this)
}

/**
 * The array itself is the list of keys to remove.
 */
fun Array<out String>.removeAllCache() {
    return cache.removeKeys(this)
}

// The same operations with the key as the first argument.
@JvmName("mmkInitWithKey")
fun mmkInit(key: String, context: Context) = key.mmkInit(context)

@JvmName("getBooleanCacheWithKey")
fun getBooleanCache(key: String, default: Boolean) = key.getBooleanCache(default)

@JvmName("getStringCacheWithKey")
fun getStringCache(key: String, default: String?) = key.getStringCache(default)

@JvmName("putCacheWithKey")
fun putCache(key: String, value: String) = key.putCache(value)

/**
 * This shares its JVM name with the String overload above, and the different parameter types keep
 * the two signatures apart.
 */
@JvmName("putCacheWithKey")
fun putCache(key: String, value: Boolean) = key.putCache(value)
