package ui.attrs;

/**
 * ordinal() follows declaration order, so inserting values shifts later ordinals.
 */
public enum DrawerState {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE;

    private DrawerState() {
    }
}
