/*
 * Implements ICacheOperate by forwarding each typed read and write to one MMKV instance. A getter
 * with a nullable default passes that default to MMKV when it is given and otherwise calls the
 * overload without a default, so a null default leaves the fallback to MMKV. Objects are stored
 * through MMKV's Parcelable encoding, and removals map onto MMKV's single-key and multi-key calls.
 */
package com.evvilor.common.cache

import android.os.Parcelable

import com.tencent.mmkv.MMKV

class MMKVCache(val mmkv: MMKV) : ICacheOperate {

    override fun getBoolean(key: String, defaultValue: Boolean?): Boolean {
        // The early return inside let ends the function whenever a default is given. Only a null
        // default falls through to the next line.
        defaultValue?.let {
            return mmkv.decodeBool(key, it)
        }
        return mmkv.decodeBool(key)
    }

    /**
     * No default is taken here, so a key with no stored bytes gives null.
     */
    override fun getByte(key: String): ByteArray? {
        return mmkv.decodeBytes(key)
    }

    override fun getDouble(key: String, defaultValue: Double?): Double {
        defaultValue?.let {
            return mmkv.decodeDouble(key, it)
        }
        return mmkv.decodeDouble(key)
    }

    override fun getFloat(key: String, defaultValue: Float?): Float {
        defaultValue?.let {
            return mmkv.decodeFloat(key, it)
        }
        return mmkv.decodeFloat(key)
    }

    override fun getInt(key: String, defaultValue: Int?): Int {
        defaultValue?.let {
            // The key comes first, as in every getter here.
            return mmkv.decodeInt(key, it)
        }
        return mmkv.decodeInt(key)
    }

    override fun getLong(key: String, defaultValue: Long?): Long {
        defaultValue?.let {
            return mmkv.decodeLong(key, it)
        }
        return mmkv.decodeLong(key)
    }

    /**
     * The class is needed to rebuild the Parcelable on reading.
     */
    override fun <T : Parcelable> getObject(key: String, cls: Class<T>): T? {
        return mmkv.decodeParcelable(key, cls)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        defaultValue?.let {
            return mmkv.decodeString(key, it)
        }
        return mmkv.decodeString(key)
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    override fun putByte(key: String, value: ByteArray) {
        mmkv.encode(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        mmkv.encode(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    override fun putInt(key: String, value: Int) {
        // As in every write here, the key comes before the value.
        mmkv.encode(key, value)
    }

    override fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    /**
     * Read the value back with getObject and the same class it was written with.
     */
    override fun putObject(key: String, value: Parcelable) {
        mmkv.encode(key, value)
    }

    override fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    /**
     * Reports true on every call, whether or not the key existed.
     */
    override fun removeKey(key: String): Boolean {
        mmkv.removeValueForKey(key)
        return true
    }

    /**
     * All the given keys are removed in one MMKV call.
     */
    override fun removeKeys(keys: Array<out String>) {
        mmkv.removeValuesForKeys(keys)
    }
}
