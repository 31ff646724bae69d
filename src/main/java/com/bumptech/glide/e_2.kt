/*
 * Gathers static helpers in a companion object of an abstract class whose instance methods are
 * drag callbacks for subclasses to override. The helpers attach suppressed exceptions according to
 * the SDK level and clamp integers. They also find a view among a parent's child subtrees and
 * resolve colour and drawable attributes through AppCompatResources, falling back to the typed
 * array itself. System properties are read through a chain of three sources, reflection, a getprop
 * shell command and build.prop, and every failure along the chain is swallowed so callers get an
 * empty string instead.
 */
package com.bumptech.glide

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Properties
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray
import androidx.core.graphics.drawable.DrawableCompat
import sdk.AndroidVersion
import reflection.SuppressedReflection

abstract class ViewDragCallback {

    companion object {
        @JvmField
        var drawableCacheField: Field? = null
        @JvmField
        var drawableCacheFieldFetched = false

        @JvmField
        var themedResourceCacheClazz: Class<*>? = null
        @JvmField
        var themedResourceCacheClazzFetched = false

        @JvmField
        var unthemedEntriesField: Field? = null
        @JvmField
        var unthemedEntriesFieldFetched = false

        @JvmField
        var resourcesImplField: Field? = null
        @JvmField
        var resourcesImplFieldFetched = false
        @JvmField
        var i: ArrayList<*>? = null

        // 添加被抑制的异常，低版本通过反射调用
        @JvmStatic
        fun addSuppressed(
            primary: Throwable,
            suppressed: Throwable
        ) {
            // Skips self-suppression, because Throwable.addSuppressed throws
            // IllegalArgumentException when an exception is asked to suppress itself.
            if (primary !== suppressed) {
                val sdkInt = AndroidVersion.sdkInt
                // A null SDK level falls through to the direct call. Below 19 the reflected method
                // is invoked only when it is non-null; otherwise the suppressed exception is
                // dropped.
                if (sdkInt != null && sdkInt < 19) {
                    val method = SuppressedReflection.method
                    if (method != null) {
                        method.invoke(primary, suppressed)
                    }
                } else {
                    primary.addSuppressed(suppressed)
                }
            }
        }

        // 将值限制在 [minimum, maximum] 范围内
        @JvmStatic
        fun coerceIn(value: Int, minimum: Int, maximum: Int): Int {
            // An inverted range throws IllegalArgumentException. For example, coerceIn(15, 0, 10) returns
            // 10 and coerceIn(-3, 0, 10) returns 0.
            require(minimum <= maximum) {
                "Cannot coerce value to an empty range: maximum $maximum is " +
                        "less than minimum $minimum."
            }
            return when {
                value < minimum -> minimum
                value > maximum -> maximum
                else -> value
            }
        }

        // 在子 View 中查找指定 id 的 View
        @JvmStatic
        fun <T : View> findChildViewById(parent: View?, id: Int): T? {
            // Only direct children are walked, in index order, and each child's findViewById also
            // matches the child itself. The parent's own id is never checked. The first match
            // wins, and a non-ViewGroup or a miss gives null.
            if (parent !is ViewGroup) return null
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                val view = child.findViewById<T>(id)
                if (view != null) {
                    return view
                }
            }
            return null
        }

        /**
         * Prefers AppCompatResources resolution of the attribute's resource id and falls back to
         * the wrapped array's own lookup.
         */
        @JvmStatic
        fun getColorStateList(
            context: Context,
            attributes: TintTypedArray,
            index: Int
        ): ColorStateList? {
            val array = attributes.wrappedTypeArray
            if (array.hasValue(index)) {
                val resourceId = array.getResourceId(index, 0)
                // An id of 0 means the attribute holds no resource reference, such as an inline
                // colour literal, so the fallback below handles it.
                if (resourceId != 0) {
                    val value = AppCompatResources.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return attributes.getColorStateList(index)
        }

        /**
         * Same resolution order as the TintTypedArray overload, but the fallback reads the plain
         * TypedArray.
         */
        @JvmStatic
        fun getColorStateList(
            context: Context,
            array: TypedArray,
            index: Int
        ): ColorStateList? {
            if (array.hasValue(index)) {
                val resourceId = array.getResourceId(index, 0)
                if (resourceId != 0) {
                    val value = AppCompatResources.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return array.getColorStateList(index)
        }

        /**
         * Resolves the resource id through AppCompatResources first. A missing id or a null result
         * falls back to TypedArray.getDrawable.
         */
        @JvmStatic
        fun getDrawable(context: Context, array: TypedArray, index: Int): Drawable? {
            if (array.hasValue(index)) {
                val resId = array.getResourceId(index, 0)
                if (resId != 0) {
                    val drawable = AppCompatResources.getDrawable(context, resId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return array.getDrawable(index)
        }

        // 返回数组中第一个非空的系统配置
        @JvmStatic
        fun getFirstSystemProperty(keys: Array<String>): String {
            // Keys are tried in array order. An empty array, or keys that all resolve to empty,
            // yield an empty string.
            for (key in keys) {
                val value = getSystemProperty(key)
                if (value.isNotEmpty()) {
                    return value
                }
            }
            return ""
        }

        // 使用命令 getprop 读取配置
        @JvmStatic
        @Throws(IOException::class)
        fun getSystemPropertyByShell(key: String): String? {
            var reader: BufferedReader? = null
            var process: Process? = null
            try {
                // An IOException from exec propagates to the caller. Only the first output line is
                // returned, and no output at all gives null.
                process = Runtime.getRuntime().exec("getprop $key")
                reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
                return reader.readLine()
            } finally {
                // Closing the reader is wrapped so that a close failure cannot skip destroying the
                // process.
                try {
                    reader?.close()
                } catch (ignored: IOException) {
                }
                process?.destroy()
            }
        }

        // 获取系统配置
        @JvmStatic
        fun getSystemProperty(key: String?): String {
            // Null or empty keys return early without starting any lookup.
            if (key.isNullOrEmpty()) {
                return ""
            }

            // 尝试读取 Android Runtime 的配置
            var str: String? = null
            try {
                // SystemProperties.get is static, so the receiver passed to invoke is ignored. Any
                // reflection failure leaves str null and moves on to the next source.
                val clz = Class.forName("android.os.SystemProperties")
                str = clz.getMethod(
                    "get",
                    String::class.java,
                    String::class.java
                ).invoke(clz, key, "") as String?
            } catch (ignored: Exception) {
            }
            if (!str.isNullOrEmpty()) {
                return str
            }

            // 使用命令 getprop 读取配置
            try {
                // Shell lookup runs only when reflection gave nothing.
                str = getSystemPropertyByShell(key)
            } catch (ignored: IOException) {
            }
            if (!str.isNullOrEmpty()) {
                return str
            }

            // 读取系统文件，获取配置
            var fis: FileInputStream? = null
            try {
                // Last resort: parses build.prop under the system root directory and defaults to
                // an empty string when the key is absent.
                val file = File(Environment.getRootDirectory(), "build.prop")
                val properties = Properties()
                fis = FileInputStream(file)
                properties.load(fis)
                str = properties.getProperty(key, "")
            } catch (ignored: IOException) {
            } finally {
                try {
                    fis?.close()
                } catch (ignored: IOException) {
                }
            }
            // A failed file read leaves str null or empty, so the result is never null.
            return str.orEmpty()
        }

        // 是否大屏字体
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            val config = context.resources.configuration
            // For example, a scale of 1.15 returns false, while 1.3 or above returns true.
            return config.fontScale >= 1.3f
        }

        // 是否存在某个系统配置
        @JvmStatic
        fun hasSystemProperty(keys: Array<String>): Boolean {
            // Returns true as soon as any key resolves to a non-empty value, using the same
            // three-source chain.
            for (key in keys) {
                if (!TextUtils.isEmpty(getSystemProperty(key))) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun setTint(drawable: Drawable, color: Int) {
            DrawableCompat.setTint(drawable, color)
        }

        // 异常堆栈转字符串
        @JvmStatic
        fun getStackTraceString(exception: Exception): String = exception.run {
            var msg: String
            val out = StringWriter()
            val pw = PrintWriter(out)
            printStackTrace(pw)
            // Flushing pushes any buffered PrintWriter output into the StringWriter before it is
            // read.
            pw.flush()
            msg = out.toString()
            msg
        }
    }

    /**
     * No-op by default; subclasses override this only when they need to react to a capture.
     */
    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    abstract fun clampViewPositionVertical(child: View, top: Int): Int

    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    /**
     * Both range defaults return 0. The vertical one takes no child argument, unlike the
     * horizontal one.
     */
    open fun getViewVerticalDragRange(): Int = 0

    open fun getViewHorizontalDragRange(child: View): Int = 0

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun onViewDragStateChanged(state: Int)
}
