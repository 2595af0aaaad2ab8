package app.maps.ui

import trackpoints.TrackPointAction

/**
 * Multi-selection asked for without pro: the screen shows the pro offer.
 */
object HideLoadingAction : TrackPointAction()
