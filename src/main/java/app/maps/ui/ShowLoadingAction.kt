package app.maps.ui

import trackpoints.TrackPointAction

/**
 * A long press in the track points list: the screen turns on multi-selection.
 */
class ShowLoadingAction : TrackPointAction()
