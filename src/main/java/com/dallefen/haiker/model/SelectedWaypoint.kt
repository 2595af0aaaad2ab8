/*
 * Highlights a waypoint's marker while it is selected. Select shows the waypoint's own icon,
 * loaded through IconCache, or the default path icon when the waypoint has none. Unselect returns
 * the marker to the icon that FigureFactory picks for the waypoint.
 */
package com.dallefen.haiker.model

import app.koin.support.FigureFactory
import app.koin.support.IconCache

import logging.Logger2 as Logger

import java.io.Serializable

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker

data class SelectedWaypoint(val marker: Marker,
                            val wayPoint: WayPoint): SelectedFigure, Serializable {
    override fun select() {
        val icon = try {
            // Waypoints without an icon fall back to the default path icon
            if (wayPoint.icon.isEmpty()) {
                FigureFactory.pathIcon.value as BitmapDescriptor
            } else {
                IconCache.loadIcon(wayPoint.icon, wayPoint.name, true)
            }
        } catch (ex:Exception) {
            // A failure to load the icon is logged and the path icon is used instead, so the
            // marker still gets an icon.
            Logger.logThrowable(ex)
            FigureFactory.pathIcon.value as BitmapDescriptor
        }
        marker.setIcon(icon)
    }

    override fun unselect() {
        try {
            marker.setIcon(FigureFactory.getWayPointIcon(wayPoint))
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

}
