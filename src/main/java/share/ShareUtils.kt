/*
 * Builds a plain-text message from a waypoint and hands it to the system share chooser, which is
 * titled with the waypoint's name.
 */
package share

import android.content.Context
import android.content.Intent
import com.dallefen.haiker.model.WayPoint
import java.util.Locale

/**
 * Shares a waypoint as text: its name, description, coordinates and a map link.
 */
fun shareWaypoint(context: Context, wayPoint: WayPoint) {
    val point = wayPoint.coordinate
    val coordinates = String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude)
    // Empty entries, such as a blank description, are dropped, so the message has no blank lines.
    // The link strips spaces, so 52.589701, 13.000000 becomes q=52.589701,13.000000.
    val text = listOf(wayPoint.name, wayPoint.description, coordinates,
        "https://maps.google.com/?q=" + coordinates.replace(" ", ""))
        .filter { it.isNotEmpty() }
        .joinToString("\n")
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, wayPoint.name)
        .putExtra(Intent.EXTRA_TEXT, text)
    // NEW_TASK lets a context that is not an activity start the chooser.
    context.startActivity(Intent.createChooser(intent, wayPoint.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
