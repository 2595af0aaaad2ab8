/*
 * Builds a space-separated text line from a MapPoint, and opens a titled selection sheet of six
 * export choices whose pick goes to a TrackExportCallback for the given track.
 */
package app.geo

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.SelectionValue
import export.TrackExportCallback

abstract class HaikerUtils {

    companion object {
        fun pointToString(mapPoint: MapPoint): String {
            // A missing timestamp or hr is written as the text null, so the line keeps five
            // fields, e.g. "1.0 2.0 3.0 null null".
            val d = mapPoint.timeStamp?.time ?: "null"
            val hr = mapPoint.hr ?: "null"
            return "${mapPoint.latitude} ${mapPoint.longitude} ${mapPoint.elevation} " +
                    "$d $hr"
        }
        fun showExportDialog(context: Context, track: Track) {
            // The first two labels come from string resources; the other four are fixed format
            // names.
            val options: List<SelectionValue> = listOf(
                SelectionValue(ZERO, context.getString(R.string.share_all), null),
                SelectionValue(1, context.getString(R.string.share_nearby_poi), null),
                SelectionValue(2, "GPX", null),
                SelectionValue(3, "KML", null),
                SelectionValue(4,"KMZ", null),
                SelectionValue(5,"CSV", null)
            )
            // Each call builds a new TrackExportCallback bound to this context and track.
            DialogHelper.showSelectionSheet(
                context,
                context.getString(R.string.export_track),
                options,
                null,
                TrackExportCallback(context, track, 0),
            )
        }

        const val ZERO = 0
    }
}
