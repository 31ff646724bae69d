package colors

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads colour state lists by resource id, null when the id cannot be resolved.
 */
object ColorResources {

    @JvmStatic
    fun getColorStateList(context: Context, resId: Int): ColorStateList? =
        AppCompatResources.getColorStateList(context, resId)
}
