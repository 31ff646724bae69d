package widget

import android.content.res.ColorStateList
import android.content.res.TypedArray

/**
 * Wraps the [TypedArray] of a view's styled attributes.
 */
class InactivityTimer(val typedArray: TypedArray) {

    fun getColorStateList(index: Int): ColorStateList? = typedArray.getColorStateList(index)
}
