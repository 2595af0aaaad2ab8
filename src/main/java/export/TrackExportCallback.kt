/*
 * Shares one track through the system chooser. invoke turns the chosen option into an intent, and
 * write exports the track to a cache file and returns a content URI for it. Any failure in writing
 * or starting the chooser is logged and shown as a toast.
 */
package export

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dallefen.haiker.FileType
import com.dallefen.haiker.R
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.model.Track
import logging.Logger2
import org.koin.java.KoinJavaComponent
import java.io.File
import java.io.FileOutputStream

/**
 * The track share sheet's choice (HaikerUtils.showExportDialog): 0 shares the track in every
 * format, 1 its first point as a geo link, 2-5 the track as GPX, KML, KMZ or CSV.
 */
class TrackExportCallback(private val context: Context, private val track: Track, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(choice: Any?) {
        // choice may arrive as a number or as text; anything else, null included, ends the call
        // silently.
        val id = (choice as? Number)?.toInt() ?: choice.toString().toIntOrNull() ?: return
        try {
            val intent = when (id) {
                // All four formats are written before anything is shared, so a single failed write
                // stops the whole share.
                0 -> Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(
                    Intent.EXTRA_STREAM, ArrayList(FORMATS.map { write(it) })
                ).setType("*/*")
                1 -> {
                    // A track with no points shares nothing and shows no toast.
                    val point = track.coordinates.firstOrNull() ?: return
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
                        Intent.EXTRA_TEXT, "geo:${point.latitude},${point.longitude}?q=${point.latitude},${point.longitude}(${Uri.encode(track.name)})"
                    )
                }
                else -> Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, write(FORMATS[id - 2]))
                    .setType(FORMATS[id - 2].mimeType)
            }
            // The read grant lets the receiving app open the content URIs. NEW_TASK is set on both
            // intents because context need not be an activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.sharing)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ex: Exception) {
            Logger2.logException("Failed to share track", ex)
            Toast.makeText(context, R.string.failed_to_share, Toast.LENGTH_LONG).show()
        }
    }

    private fun write(type: FileType): Uri {
        // Each file is named after the track, so sharing another track with the same name and type
        // overwrites the earlier file.
        val file = File(File(context.cacheDir, "shared").apply { mkdirs() }, "${track.name}${type.extension}")
        val writer = KoinJavaComponent.get<Exporter>(Exporter::class.java).getWriter(type)
        FileOutputStream(file).use { writer.write(it, listOf(track), track.name) }
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    companion object {
        /**
         * Options 2 to 5 index this list as id - 2, so 4 picks KMZ. An id above 5 or below 0
         * throws, and the catch turns that into the failure toast.
         */
        private val FORMATS = listOf(FileType.GPX, FileType.KML, FileType.KMZ, FileType.CSV)
    }
}
