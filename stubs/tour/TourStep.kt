// Stand-in for the guided-tour (tap target) library the app calls as tour.ToolbarTour and tour.TourStep
// (its source is not in the first commit and no registry serves it): one step of a tour.
package tour

import android.view.View

/**
 * One step of a guided tour: the view it points at, a title and a message. Colours and sizes are
 * resource ids (0: the default); the bubble shows the highlight colour, else the background
 * colour, behind the texts. A dismissible step lets a tap outside it end the tour.
 */
class TourStep(val view: View?, val title: String, val message: String) {
    var textColor: Int = 0
    var titleColor: Int = 0
    var backgroundColor: Int = 0
    var highlightColor: Int = 0
    var strokeColor: Int = 0
    var borderColor: Int = 0
    var shadowColor: Int = 0
    var iconSize: Int = 0
    var iconPadding: Int = 0
    var horizontalPadding: Int = 0
    var verticalPadding: Int = 0
    var dimBackground: Boolean = false
    var isDismissible: Boolean = true

    companion object {
        /** A step pointing at a toolbar's action (overflow) button. */
        fun withAction(toolbar: View, title: String, message: String) = TourStep(toolbar, title, message)
    }
}
