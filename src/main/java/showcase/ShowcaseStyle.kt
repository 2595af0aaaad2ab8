package showcase

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.dallefen.haiker.R
import tour.ToolbarTour
import tour.TourStep

/** The map screen tours' look; skip decides whether the step can be dismissed. */
fun TourStep.applyStyle(skip: Boolean) {
    backgroundColor = android.R.color.white
    highlightColor = R.color.clear_primary
    textColor = android.R.color.white
    horizontalPadding = R.dimen.tooltip_padding
    verticalPadding = R.dimen.tooltip_padding
    isDismissible = skip
}

/** The intro tour of the map screen, started from the intro dialog. */
object HelpOverlay {
    fun setupHelpOverlay(activity: Activity, view: View, toolbar: Toolbar) {
        val tour = ToolbarTour(activity)
        tour.steps.add(
            TourStep(view.findViewById(R.id.my_location_button), activity.getString(R.string.showcase_location_title),
                activity.getString(R.string.showcase_location_message)).apply { applyStyle(true) }
        )
        tour.steps.add(
            TourStep(view.findViewById(R.id.fab_view), activity.getString(R.string.waypoint_tutorial_title),
                activity.getString(R.string.waypoint_tutorial_message)).apply { applyStyle(true) }
        )
        tour.start()
    }
}
