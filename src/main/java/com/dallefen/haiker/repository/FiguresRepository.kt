package com.dallefen.haiker.repository

import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dallefen.haiker.db.DbConverters
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint

/**
 * The figures and maps of the database, over the one FiguresDao. Callers that need a query of
 * their own use dao directly, and mapper for the stored text of points.
 */
class FiguresRepository(val dao: FiguresDao) {
    val mapper = DbConverters()

    // Maps

    /**
     * Returns the id of the new map.
     */
    fun createNewMap(name: String): Long = dao.insertGroup(MyMap(name = name))

    fun updateMap(map: MyMap) {
        dao.updateMyMap(map)
    }

    /**
     * Deletes the map together with its waypoints, tracks and areas.
     */
    fun deleteMap(map: MyMap) {
        dao.deleteGroup(map)
        dao.deleteGroupWaypoints(map.id)
        dao.deleteGroupTracks(map.id)
    }

    // Figures

    /**
     * Null when no track has this id.
     */
    fun getTrack(id: String): Track? = dao.getTracks(listOf(id)).firstOrNull()

    fun updateTrack(track: Track) {
        dao.updateTrack(track)
    }

    /**
     * All waypoints, tracks and areas of a map, read now.
     */
    fun getFigures(mapId: Int): List<MapFigure> = dao.getGroupWaypoints(mapId) + dao.getGroupTracks(mapId)

    /**
     * The visible figures of a map, as shown on the map; updated on every change.
     */
    fun getFiguresForMap(mapId: Int): LiveData<List<MapFigure>> =
        combine(dao.getGroupVisibleWaypointsAsync(mapId), dao.getGroupVisibleTracksAsync(mapId))

    /**
     * All figures of a map, hidden ones too, as listed; updated on every change.
     */
    fun getFiguresLiveData(mapId: Int): LiveData<List<MapFigure>> =
        combine(dao.getGroupWaypointsAsync(mapId), dao.getGroupTracksAsync(mapId))

    /**
     * Stores new figures. False when the database refuses them (e.g. an id that is already
     * stored); then none of them is stored.
     */
    fun saveFigures(figures: List<MapFigure>): Boolean {
        return try {
            dao.insertAll(figures.filterIsInstance<WayPoint>(), figures.filterIsInstance<Track>())
            true
        } catch (e: SQLiteException) {
            Log.e(TAG, "Figures not saved", e)
            false
        }
    }

    fun saveFigure(figure: MapFigure): Boolean = saveFigures(listOf(figure))

    fun insertFigures(figures: List<MapFigure>): Boolean = saveFigures(figures)

    fun updateFigure(figure: MapFigure) {
        when (figure) {
            is Track -> dao.updateTrack(figure)
            is WayPoint -> dao.updateWaypoint(figure)
        }
    }

    /**
     * Shows or hides the given figures and stores them.
     */
    fun updateVisibility(figures: List<MapFigure>, isVisible: Boolean) {
        figures.forEach { it.isVisible = isVisible }
        dao.updateAll(figures.filterIsInstance<WayPoint>(), figures.filterIsInstance<Track>())
    }

    fun deleteTracks(tracks: List<Track>) {
        dao.deleteTracks(tracks.map { it.id })
    }

    fun deleteWayPoints(wayPoints: List<WayPoint>) {
        dao.deleteWaypoints(wayPoints.map { it.id })
    }

    fun deleteFigures(figures: List<MapFigure>) {
        deleteTracks(figures.filterIsInstance<Track>())
        deleteWayPoints(figures.filterIsInstance<WayPoint>())
    }

    /**
     * One list of the waypoints followed by the tracks, sent once both sources have a value and
     * again whenever either changes.
     */
    private fun combine(
        wayPoints: LiveData<List<WayPoint>>,
        tracks: LiveData<List<Track>>
    ): LiveData<List<MapFigure>> {
        val result = MediatorLiveData<List<MapFigure>>()
        var lastWayPoints: List<WayPoint>? = null
        var lastTracks: List<Track>? = null
        fun send() {
            val w = lastWayPoints ?: return
            val t = lastTracks ?: return
            result.value = w + t
        }
        result.addSource(wayPoints) { lastWayPoints = it; send() }
        result.addSource(tracks) { lastTracks = it; send() }
        return result
    }

    companion object {
        private const val TAG = "FiguresRepository"
    }
}
