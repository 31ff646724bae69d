package com.evvilor.common.cache;

import android.os.Parcelable;

/**
 * Key-value cache operations. Primitive getters take boxed defaults but return primitives. Bytes
 * come back without a default. Objects must be Parcelable and are read back using the class passed
 * in. removeKeys takes several keys at once; removeKey reports a result for one key.
 */
public interface ICacheOperate {
    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putBoolean(String key, boolean val);
    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putFloat(String key, float val);

    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putInt(String key, int val);

    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putLong(String key, long val);

    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putDouble(String key, double val);

    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putString(String key, String val);

    /**
     * put
     * @param key key
     * @param val val
     */
     void putByte(String key, byte[] val);

    /**
     * put
     *
     * @param key key
     * @param val val
     */
    void putObject(String key, Parcelable val);

    /**
     * get
     * @param key key
     * @param def def
     * @return val
     */
    boolean getBoolean(String key, Boolean def);

    /**
     * get
     *
     * @param key key
     * @param def def
     * @return val
     */
    int getInt(String key, Integer def);

    /**
     * get
     *
     * @param key key
     * @param def def
     * @return val
     */
    long getLong(String key, Long def);

    /**
     * get
     *
     * @param key key
     * @param def def
     * @return val
     */
    float getFloat(String key, Float def);

    /**
     * get
     * @param key key
     * @param def def
     * @return val
     */
    double getDouble(String key, Double def);

    /**
     * get
     *
     * @param key key
     * @param def def
     * @return val
     */
    String getString(String key, String def);

    /**
     * get
     * @param key key
     * @return val
     */
    byte[] getByte(String key);

    /**
     * get
     *
     * @param key key
     * @param <T> t
     * @return val
     */
    <T extends Parcelable> T getObject(String key, Class<T> tClass);

    /**
     * remove
     * @param keys keys
     */
    void removeKeys(String[] keys);
    /**
     * remove
     * @param key key
     * @return res
     */
    boolean removeKey(String key);
}
