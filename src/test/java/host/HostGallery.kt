/*
 * Stands in for the phone's media content provider by keeping pictures as files under
 * target/gallery. insert hands out a numeric id, records the picture's name under it and returns
 * the uri with that id appended; openFile and delete map the id back to the file. Only uris
 * returned by this same instance resolve; query and update do nothing.
 */
package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The phone's gallery, played by the console host: each picture the app adds is a file in
 * target/gallery, under the name it gives.
 */
class HostGallery : ContentProvider() {
    private val dir = File("target/gallery")
    private val names = HashMap<Long, String>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        dir.mkdirs()
        // Ids are 1, 2, 3… from the map's size; delete never removes a map entry, so ids are not
        // reused.
        val id = names.size + 1L
        // Without a display name the file is named after its id, e.g. id 3 gives 3.png.
        names[id] = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "$id.png"
        return ContentUris.withAppendedId(uri, id)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (file(uri).delete()) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri) = "image/png"

    /**
     * An id that insert never returned throws FileNotFoundException instead of naming a file.
     */
    private fun file(uri: Uri) = File(dir, names[ContentUris.parseId(uri)] ?: throw java.io.FileNotFoundException(uri.toString()))
}
