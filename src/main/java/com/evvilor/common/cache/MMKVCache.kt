package com.evvilor.common.cache

import android.os.Parcelable

import com.tencent.mmkv.MMKV

class MMKVCache(val mmkv: MMKV) : ICacheOperate {

    /**
     * A null default uses the single-argument lookup; a non-null default uses the two-argument
     * form, as in every getter here.
     */
    override fun getBoolean(key: String, defaultValue: Boolean?): Boolean {
        defaultValue?.let {
            return mmkv.b(key, it)
        }
        return mmkv.a(key)
    }

    override fun getByte(key: String): ByteArray? {
        return mmkv.c(key)
    }

    override fun getDouble(key: String, defaultValue: Double?): Double {
        defaultValue?.let {
            return mmkv.e(key, it)
        }
        return mmkv.d(key)
    }

    override fun getFloat(key: String, defaultValue: Float?): Float {
        defaultValue?.let {
            return mmkv.g(key, it)
        }
        return mmkv.f(key)
    }

    override fun getInt(key: String, defaultValue: Int?): Int {
        defaultValue?.let {
            // The value comes before the key here, unlike the boolean, double and float getters.
            return mmkv.h(it, key)
        }
        return mmkv.i(key)
    }

    override fun getLong(key: String, defaultValue: Long?): Long {
        defaultValue?.let {
            return mmkv.j(it, key)
        }
        return mmkv.k(key)
    }

    override fun <T : Parcelable> getObject(key: String, cls: Class<T>): T? {
        return mmkv.l(key, cls)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        defaultValue?.let {
            return mmkv.n(key, it)
        }
        return mmkv.m(key)
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv.v(key, value)
    }

    override fun putByte(key: String, value: ByteArray) {
        mmkv.w(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        mmkv.r(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        mmkv.s(key, value)
    }

    override fun putInt(key: String, value: Int) {
        // As in getInt and getLong, the value precedes the key for int and long writes.
        mmkv.p(value, key)
    }

    override fun putLong(key: String, value: Long) {
        mmkv.q(value, key)
    }

    override fun putObject(key: String, value: Parcelable) {
        mmkv.t(key, value)
    }

    override fun putString(key: String, value: String) {
        mmkv.u(key, value)
    }

    /**
     * Always reports true; the outcome of the removal is not checked.
     */
    override fun removeKey(key: String): Boolean {
        mmkv.y(key)
        return true
    }

    override fun removeKeys(keys: Array<out String>) {
        mmkv.removeValuesForKeys(keys)
    }
}
