/*
 * View action pairing one waypoint with a list of maps for the view.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.model.MyMap

data class InitWaypointCopy(val waypoint: WayPoint, val maps: List<MyMap>) : ViewAction()
