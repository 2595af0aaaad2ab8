package time

import java.text.DateFormat
import java.util.Date

/** Dates of a track shown in its details panel. */
object TimeFormat {

    /** "start - end" in the device's short date and time format; null when either time is missing. */
    fun formatPeriod(start: Date?, end: Date?): String? {
        if (start == null || end == null) return null
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        return "${format.format(start)} - ${format.format(end)}"
    }
}
