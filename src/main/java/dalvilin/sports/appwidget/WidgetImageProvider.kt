package dalvilin.sports.appwidget

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException

/**
 * Serves the widget's stored logos ([WidgetImages.file]) read-only, so the launcher process can
 * load the setImageViewUri URIs of the widget rows. Declared in the manifest with the authority
 * "<applicationId>.widgetimages", exported, with no permission (the files are public logos and
 * only names made by WidgetImages are served).
 */
class WidgetImageProvider : ContentProvider() {

    companion object {
        fun authority(context: Context): String = "${context.packageName}.widgetimages"

        fun uri(context: Context, fileName: String): Uri =
            Uri.Builder().scheme("content").authority(authority(context)).appendPath(fileName).build()
    }

    override fun onCreate(): Boolean = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (mode != "r") throw SecurityException("read-only")
        val file = WidgetImages.file(context!!, uri.lastPathSegment)
            ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String = "image/png"

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException()
}
