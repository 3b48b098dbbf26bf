package dalvilin.sports.appwidget

import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.utilities.Functions

/**
 * Downloads the team / country logos a widget displays, stores them so they can be served to the
 * widget's RemoteViews from a local ContentProvider (see [WidgetImageProvider]), and hands back the
 * local files.
 */
object WidgetImages {
    private const val FOLDER = "widget_images"
    // size of a logo in the widget, in dp
    private const val SIZE_DP = 24
    /**
     * 7 days, which is 604,800,000 ms.
     */
    private val MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7)
    // only names produced by fileName are served
    private val FILE_NAME = Regex("[0-9a-f]{32}\\.png")

    /** The logo URL of a team, and the flag URL of a country (null without a country). */
    fun teamLogoUrl(context: Context, teamId: Int): String =
        Functions.getTeamLogoURL(context, teamId)
    fun countryFlagUrl(context: Context, countryId: Int?) = countryId?.let { Functions.getCountryLogo(context, it) }

    /** The images worth preloading for this event (team logos, or country flags for tennis). */
    fun urls(context: Context, event: Event): List<String> = when (event) {
        is Game -> listOf(teamLogoUrl(context, event.AwayTeamID), teamLogoUrl(context, event.HomeTeamID))
        is TennisMatch -> listOfNotNull(
            countryFlagUrl(context, event.Player1ACountryID),
            countryFlagUrl(context, event.Player2ACountryID)
        )
        else -> emptyList()
    }

    /** Binds [url]'s stored file onto [viewId], or blanks the view while it has never been fetched. */
    fun bind(context: Context, views: RemoteViews, viewId: Int, url: String?) {
        // A file that hasn't been fetched yet is treated the same as a null url.
        val file = url?.let { fileFor(context, it) }?.takeIf { it.isFile }
        if (file != null) {
            views.setImageViewUri(viewId, WidgetImageProvider.uri(context, file.name))
        } else {
            // clears whatever image the view showed before
            views.setImageViewBitmap(viewId, null)
        }
    }

    /**
     * Downloads [urls] that are missing or older than [MAX_AGE_MILLIS], all in parallel, and returns
     * once every download has settled.
     */
    suspend fun save(context: Context, urls: Collection<String>) = withContext(Dispatchers.IO) {
        folder(context).mkdirs()
        val staleBefore = System.currentTimeMillis() - MAX_AGE_MILLIS
        // For example, 24 dp at density 2.75 gives 66 px.
        val sizePx = (SIZE_DP * context.resources.displayMetrics.density).roundToInt()
        coroutineScope {
            // A missing file reports lastModified 0, so it always counts as stale. toSet keeps two
            // events sharing a logo from downloading it twice.
            urls.toSet()
                .filter { fileFor(context, it).lastModified() < staleBefore }
                .map { url -> async { download(context, url, sizePx) } }
                .awaitAll()
        }
    }

    /** The stored file behind [name] (as named by [fileFor]), or null if missing / not ours. */
    fun file(context: Context, name: String?): File? {
        // A name that doesn't match the pattern, such as one with a path separator, never reaches
        // File.
        if (name != null && FILE_NAME.matches(name)) {
            return File(folder(context), name).takeIf { it.isFile }
        }
        return null
    }

    private fun download(context: Context, url: String, sizePx: Int) {
        // loading into a FIXED-size bitmap (rather than re-compressing the response body) is what keeps
        // the stored file small and its memory bounded, regardless of how big the source image is
        val target = Glide.with(context).asBitmap().load(url).submit(sizePx, sizePx)
        val bitmap = try {
            // submit(...).get() blocks until the image is loaded
            target.get()
        } catch (e: Exception) {
            // no network, a 404, etc. - whatever was stored before stays in place
            Glide.with(context).clear(target)
            return
        }
        // write to a temp file and rename, so a widget that resolves its provider mid-download never
        // opens a half-written file
        try {
            val file = fileFor(context, url)
            val temp = File(file.parentFile, "${file.name}.tmp")
            // PNG is lossless, so the quality value is ignored.
            FileOutputStream(temp).use { output -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, output) }
            // If the rename fails, the temp file is removed and the previously stored image stays
            // in place.
            if (!temp.renameTo(file)) temp.delete()
        } catch (e: Exception) {
        } finally {
            Glide.with(context).clear(target)
        }
    }

    /**
     * MD5 yields 16 bytes, so 32 hex digits plus ".png". That is exactly the shape FILE_NAME
     * accepts in file().
     */
    private fun fileFor(context: Context, url: String) = File(folder(context), "${fileName(url)}.png")

    // never the URL itself: it may contain characters that aren't valid in a file name
    private fun fileName(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString(separator = "") { byte -> "%02x".format(byte) }

    /**
     * Logos can always be downloaded again, so they are kept out of backups.
     */
    private fun folder(context: Context) = File(context.noBackupFilesDir, FOLDER)
}
