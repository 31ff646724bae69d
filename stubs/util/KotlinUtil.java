/*
 * Stand-in for the cloud log service's client SDK helper that checks required settings.
 */
package util;

public final class KotlinUtil {
    private KotlinUtil() {
    }

    /** Throws IllegalArgumentException when param is null or blank text. */
    public static void checkParam(Object param, String name) {
        if (param == null || (param instanceof CharSequence && param.toString().trim().isEmpty())) {
            throw new IllegalArgumentException(name + " cannot be empty");
        }
    }
}
