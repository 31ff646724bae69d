package resources

/**
 * Attribute sets that views read with obtainStyledAttributes.
 */
object Styleable {

    /** MaxHeightScrollView: index 0 is android:maxHeight. */
    @JvmField
    val maxHeightScrollView = intArrayOf(android.R.attr.maxHeight)
}
