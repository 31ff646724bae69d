package reflection

import java.lang.reflect.Method

/**
 * Throwable.addSuppressed looked up by reflection, null when the system has no such method.
 */
object SuppressedReflection {

    @JvmStatic
    val method: Method? by lazy {
        try {
            Throwable::class.java.getMethod("addSuppressed", Throwable::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
