/*
 * Stand-in for MMKV (com.tencent:mmkv): its native library loads only on Android, not on the JVM.
 * It has the members MMKVCache, VlbCache and CacheStartUp call, under MMKV's names, and keeps
 * every value in a properties file under the app's files folder, so values survive reopening the
 * store. An instance is a handle to the default store of the folder initialized last.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;

/**
 * All handles share one static store, and defaultMMKV rereads it from disk on each call, unlike
 * MMKV, whose instances work on a memory-mapped file.
 */
public class MMKV {
    private static File root;
    private static File file;
    private static Properties values = new Properties();

    private MMKV() {
    }

    private static synchronized void open(File storeFile) {
        file = storeFile;
        values = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The store lives in the app's files folder. */
    public static String initialize(Context context) {
        root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        open(new File(root, "mmkv.default"));
        return root.getPath();
    }

    /** The default store, read from its file. */
    public static MMKV defaultMMKV() {
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        open(new File(root, "mmkv.default"));
        return new MMKV();
    }

    private String raw(String key, char type) {
        String v = values.getProperty(key);
        // A value written under another type reads as absent and gives the default, whereas MMKV
        // keeps no type tag and decodes the stored bytes as asked.
        return v != null && v.charAt(0) == type ? v.substring(2) : null;
    }

    private static synchronized void put(String key, char type, String value) {
        values.setProperty(key, type + ":" + value);
        save();
    }

    /**
     * Each write rewrites the whole file and throws IllegalStateException on failure, where MMKV
     * appends in place and reports failure through encode's boolean; encode here always returns
     * true.
     */
    private static void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }

    public boolean decodeBool(String key, boolean def) {
        String v = raw(key, 'Z');
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public byte[] decodeBytes(String key) {
        String v = raw(key, 'B');
        return v == null ? null : Base64.getDecoder().decode(v);
    }

    public double decodeDouble(String key) { return decodeDouble(key, 0d); }

    public double decodeDouble(String key, double def) {
        String v = raw(key, 'D');
        return v == null ? def : Double.parseDouble(v);
    }

    public float decodeFloat(String key) { return decodeFloat(key, 0f); }

    public float decodeFloat(String key, float def) {
        String v = raw(key, 'F');
        return v == null ? def : Float.parseFloat(v);
    }

    public int decodeInt(String key, int def) {
        String v = raw(key, 'I');
        return v == null ? def : Integer.parseInt(v);
    }

    public int decodeInt(String key) { return decodeInt(key, 0); }

    public long decodeLong(String key, long def) {
        String v = raw(key, 'J');
        return v == null ? def : Long.parseLong(v);
    }

    public long decodeLong(String key) { return decodeLong(key, 0L); }

    /** Rebuilt through the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> cls) {
        byte[] bytes = parcelBytes(key);
        if (bytes == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) cls.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No CREATOR in " + cls, e);
        } finally {
            parcel.recycle();
        }
    }

    private byte[] parcelBytes(String key) {
        String v = raw(key, 'P');
        return v == null ? null : Base64.getDecoder().decode(v);
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public String decodeString(String key, String def) {
        String v = raw(key, 'S');
        return v == null ? def : v;
    }

    public boolean encode(String key, int value) { put(key, 'I', String.valueOf(value)); return true; }

    public boolean encode(String key, long value) { put(key, 'J', String.valueOf(value)); return true; }

    public boolean encode(String key, double value) { put(key, 'D', String.valueOf(value)); return true; }

    public boolean encode(String key, float value) { put(key, 'F', String.valueOf(value)); return true; }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            put(key, 'P', Base64.getEncoder().encodeToString(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
        return true;
    }

    public boolean encode(String key, String value) { put(key, 'S', value); return true; }

    public boolean encode(String key, boolean value) { put(key, 'Z', String.valueOf(value)); return true; }

    public boolean encode(String key, byte[] value) {
        put(key, 'B', Base64.getEncoder().encodeToString(value));
        return true;
    }

    public void removeValueForKey(String key) {
        synchronized (MMKV.class) {
            values.remove(key);
            save();
        }
    }

    public void removeValuesForKeys(String[] keys) {
        synchronized (MMKV.class) {
            for (String key : keys) values.remove(key);
            save();
        }
    }
}
