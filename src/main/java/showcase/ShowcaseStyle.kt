package showcase

import app.util.AppUtils
import tour.TourStep

/** The map screen tours' look (AppUtils.applyStyle); skip marks the step the tour may be left at. */
fun TourStep.applyStyle(skip: Boolean) = AppUtils.applyStyle(this, skip)
