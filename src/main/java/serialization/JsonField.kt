package serialization

import com.google.gson.annotations.SerializedName

/**
 * The JSON key of a field: Gson's SerializedName under the name the response models use.
 */
typealias JsonField = SerializedName
