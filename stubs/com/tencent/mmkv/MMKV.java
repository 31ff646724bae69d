/*
 * Stand-in for MMKV (com.tencent:mmkv): its native library loads only on Android, not on the JVM.
 * It keeps the members MMKVCache, VlbCache and CacheStartUp call, under the short names they use,
 * and keeps every value in a properties file under the app's files folder, so values survive
 * reopening the store. An instance is a handle to the default store of the folder initialized last.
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

    /** initialize(context): the store lives in the app's files folder. */
    public static String x(Context context) {
        root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        open(new File(root, "mmkv.default"));
        return root.getPath();
    }

    /** defaultMMKV(): the default store, read from its file. */
    public static MMKV o() {
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        open(new File(root, "mmkv.default"));
        return new MMKV();
    }

    private String raw(String key, char type) {
        String v = values.getProperty(key);
        return v != null && v.charAt(0) == type ? v.substring(2) : null;
    }

    private static synchronized void put(String key, char type, String value) {
        values.setProperty(key, type + ":" + value);
        save();
    }

    private static void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean a(String key) { return b(key, false); }

    public boolean b(String key, boolean def) {
        String v = raw(key, 'Z');
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public byte[] c(String key) {
        String v = raw(key, 'B');
        return v == null ? null : Base64.getDecoder().decode(v);
    }

    public double d(String key) { return e(key, 0d); }

    public double e(String key, double def) {
        String v = raw(key, 'D');
        return v == null ? def : Double.parseDouble(v);
    }

    public float f(String key) { return g(key, 0f); }

    public float g(String key, float def) {
        String v = raw(key, 'F');
        return v == null ? def : Float.parseFloat(v);
    }

    public int h(int def, String key) {
        String v = raw(key, 'I');
        return v == null ? def : Integer.parseInt(v);
    }

    public int i(String key) { return h(0, key); }

    public long j(long def, String key) {
        String v = raw(key, 'J');
        return v == null ? def : Long.parseLong(v);
    }

    public long k(String key) { return j(0L, key); }

    /** decodeParcelable: rebuilt through the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T l(String key, Class<T> cls) {
        byte[] bytes = c2(key);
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

    private byte[] c2(String key) {
        String v = raw(key, 'P');
        return v == null ? null : Base64.getDecoder().decode(v);
    }

    public String m(String key) { return n(key, null); }

    public String n(String key, String def) {
        String v = raw(key, 'S');
        return v == null ? def : v;
    }

    public boolean p(int value, String key) { put(key, 'I', String.valueOf(value)); return true; }

    public boolean q(long value, String key) { put(key, 'J', String.valueOf(value)); return true; }

    public boolean r(String key, double value) { put(key, 'D', String.valueOf(value)); return true; }

    public boolean s(String key, float value) { put(key, 'F', String.valueOf(value)); return true; }

    public boolean t(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            put(key, 'P', Base64.getEncoder().encodeToString(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
        return true;
    }

    public boolean u(String key, String value) { put(key, 'S', value); return true; }

    public boolean v(String key, boolean value) { put(key, 'Z', String.valueOf(value)); return true; }

    public boolean w(String key, byte[] value) {
        put(key, 'B', Base64.getEncoder().encodeToString(value));
        return true;
    }

    public void y(String key) {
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
