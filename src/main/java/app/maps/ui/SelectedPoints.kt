/*
 * Carries chosen track points and whether all are selected, as an action.
 */
package app.maps.ui

import com.dallefen.haiker.vm.ListTrackPoint
import trackpoints.TrackPointAction

data class SelectedPoints(val points: List<ListTrackPoint>, val isAllSelected: Boolean) : TrackPointAction()
