/*
 * Routes Android logcat output through one global numeric level and prefixes each tag with the
 * calling class, method and line. Every public method compares currentEnv with its own level
 * constant and, if it is high enough, builds the tag through generateTag before calling
 * android.util.Log; setLevel changes the level for all callers at once.
 */
package com.evvilor.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    /** 发布版本*/
    public static final byte RELEASE = 0;
    /** 错误级别*/
    public static final byte ERROR = 1;
    /**警告级别*/
    public static final byte WARN = 2;
    /**debug级别*/
    public static final byte DEBUG = 3;
    /**verbose级别*/
    public static final byte VERBOSE = 4;
    /**info级别*/
    public static final byte INFO = 5;
    /**
     *
     * RELEASE
     * ERROR
     * WARN
     * DEBUG
     * VERBOSE
     * info
     */
    public static int currentEnv = ERROR;

    /**
     * A call logs only when currentEnv is at least its level, so the default ERROR lets only e
     * through; DEBUG (3) enables d, w and e, i logs only at INFO (5), and RELEASE (0) silences
     * all.
     */
    public static void d(String tag, String msg) {
        if (currentEnv >= DEBUG) {
            Log.d(generateTag(tag), msg);
        }
    }

    /** Builds "tag:Class.method(:line)" from the caller's stack frame. */
    private static String generateTag(String tag) {
        // Index 4 steps back past the stack-capture frames, generateTag and the single LogUtil
        // method that called it, reaching that method's caller; one more wrapper layer would
        // report the wrong frame.
        StackTraceElement callerStack = Thread.currentThread().getStackTrace()[4];
        String callerClassName = callerStack.getClassName();
        String className = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
        tag = TextUtils.isEmpty(tag) ? "" : tag + ":";
        tag += String.format("%s.%s(:%d)", className, callerStack.getMethodName(), callerStack.getLineNumber());
        return tag;
    }

    /**
     * One counter shared by every dd call whatever the tag, advanced only while DEBUG output is
     * on.
     */
    private static int count;
    public static void dd(String tag, String msg, int m) {
        if (currentEnv >= DEBUG) {
            count++;
            // Logs every m-th call: with m = 3, calls one and two are dropped and the third logs
            // and resets the counter; m of 1 or less logs every call.
            if (count >= m) {
                count=0;
                Log.d(generateTag(tag), msg);
            }
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (currentEnv >= DEBUG) {
            Log.d(generateTag(tag), msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (currentEnv >= ERROR) {
            Log.e(generateTag(tag), msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (currentEnv >= ERROR) {
            Log.e(generateTag(tag), msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (currentEnv >= INFO) {
            Log.i(generateTag(tag), msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (currentEnv >= INFO) {
            Log.i(generateTag(tag), msg, tr);
        }
    }

    public static void setLevel(byte level){
        currentEnv = level;
    }

    public static void v(String tag, String msg) {
        if (currentEnv >= VERBOSE) {
            Log.v(generateTag(tag), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (currentEnv >= WARN) {
            Log.w(generateTag(tag), msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (currentEnv >= WARN) {
            Log.w(generateTag(tag), msg, tr);
        }
    }
}
