package sdk

import android.os.Build

/**
 * The API level of the running system.
 */
object AndroidVersion {

    @JvmStatic
    val sdkInt: Int?
        get() = Build.VERSION.SDK_INT
}
