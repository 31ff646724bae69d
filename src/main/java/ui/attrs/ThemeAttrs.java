/*
 * Exposes one static array of six integer constants, shared by all callers.
 */
package ui.attrs;

public abstract class ThemeAttrs {
    public static final int[] attrs = new int[]{
            2130903215, 2130903216,
            2130903402, 2130903605,
            2130903829, 2130904082
    };
}
