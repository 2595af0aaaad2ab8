/*
 * Provides Room data access for tracks, waypoints and maps, with tracks and waypoints tied to a
 * MyMap id through groupId. Several reads come in pairs: a LiveData form that Room re-runs when
 * its table changes, and a plain form for background callers. Default methods chain the
 * single-table operations, and updateAll, insertAll and restoreBackup run inside one @Transaction,
 * so a failure rolls back every step.
 */
package com.dallefen.haiker.db

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint

@Dao
interface FiguresDao {

    /**
     * Updates the given waypoints and tracks.
     * Not supposed to update anything else than tracks and waypoints.
     */
    @Transaction
    fun updateAll(waypoints: List<WayPoint>, tracks: List<Track>) {
        updateWaypoints(waypoints)
        updateTracks(tracks)
    }

    @Transaction
    @Query("SELECT * FROM track WHERE id = :id")
    fun getTrack(id: String): Track

    @Transaction
    @Query("SELECT * FROM track WHERE id = :id")
    fun getTrackLiveData(id: String): LiveData<Track>

    @Update
    fun updateTrack(track: Track)

    @Transaction
    @Query("SELECT * FROM track WHERE id IN (:ids)")
    fun getTracks(ids: List<String>): List<Track>

    /**
     * Writes raw text straight into coordinates, bypassing DbConverters. The points must already
     * be in the comma-joined form that fromMapPointsList produces.
     */
    @Query("UPDATE track SET coordinates = :points WHERE id = :trackId")
    fun updateTrackPoints(trackId: String, points: String)

    @Query("UPDATE track SET groupId = :groupId WHERE id = :trackId")
    fun updateTrackGroupId(trackId: String, groupId: Int)

    /**
     * Returns only rows with isVisible = 1. The Boolean visibility setters below store true as 1,
     * which is how Room binds Booleans.
     */
    @Transaction
    @Query("SELECT * FROM track WHERE groupId = :groupId AND isVisible = 1")
    fun getGroupVisibleTracksAsync(groupId: Int): LiveData<List<Track>>

    @Transaction
    @Query("SELECT * FROM track WHERE groupId = :groupId")
    fun getGroupTracksAsync(groupId: Int): LiveData<List<Track>>

    @Transaction
    @Query("SELECT * FROM track WHERE groupId = :groupId")
    fun getGroupTracks(groupId: Int): List<Track>

    /**
     * Ordering by id keeps pages stable between calls: offset 100 with limit 50 returns the 101st
     * to 150th tracks by id.
     */
    @Transaction
    @Query("SELECT * FROM track ORDER BY id ASC LIMIT :limit OFFSET :offset")
    fun getTracksChunk(offset: Int, limit: Int): List<Track>

    @Transaction
    @Query("SELECT * FROM track ORDER BY id ASC")
    fun getAllTracks(): List<Track>

    @Transaction
    @Update
    fun updateTracks(tracks: List<Track>)

    @Transaction
    @Delete
    fun deleteTrack(track: Track)

    @Transaction
    @Query("DELETE FROM track WHERE id IN (:ids)")
    fun deleteTracks(ids: List<String>)

    @Transaction
    @Query("DELETE FROM track WHERE groupId = :groupId")
    fun deleteGroupTracks(groupId: Int)

    @Transaction
    @Query("DELETE FROM track")
    fun deleteAllTracks()

    @Insert
    fun insertTracks(vararg tracks: Track)

    @Transaction
    @Query("UPDATE track SET isVisible = :visible WHERE groupId = :groupId")
    fun updateTracksVisibility(groupId: Int, visible: Boolean)

    /**
     * Unordered, unlike getAllTracks, which sorts by id.
     */
    @Transaction
    @Query("SELECT * FROM waypoint")
    fun getAllWaypoints(): List<WayPoint>

    @Transaction
    @Query("SELECT * FROM waypoint WHERE groupId = :groupId AND isVisible = 1")
    fun getGroupVisibleWaypointsAsync(groupId: Int): LiveData<List<WayPoint>>

    @Transaction
    @Query("SELECT * FROM waypoint WHERE groupId = :groupId")
    fun getGroupWaypointsAsync(groupId: Int): LiveData<List<WayPoint>>

    @Transaction
    @Query("SELECT * FROM waypoint WHERE groupId = :groupId")
    fun getGroupWaypoints(groupId: Int): List<WayPoint>

    @Transaction
    @Query("SELECT * FROM waypoint ORDER BY id ASC LIMIT :limit OFFSET :offset")
    fun getWaypointsChunk(offset: Int, limit: Int): List<WayPoint>

    @Transaction
    @Update
    fun updateWaypoint(point: WayPoint)

    @Transaction
    @Update
    fun updateWaypoints(points: List<WayPoint>)

    @Transaction
    @Query("UPDATE waypoint SET isVisible = :visible WHERE groupId = :groupId")
    fun updateWaypointsVisibility(groupId: Int, visible: Boolean)

    @Transaction
    @Delete
    fun deleteWaypoint(point: WayPoint)

    @Transaction
    @Query("DELETE FROM waypoint WHERE id IN (:ids)")
    fun deleteWaypoints(ids: List<String>)

    @Transaction
    @Query("DELETE FROM waypoint WHERE groupId = :groupId")
    fun deleteGroupWaypoints(groupId: Int)

    @Transaction
    @Query("DELETE FROM waypoint")
    fun deleteAllWaypoints()

    @Insert
    fun insertWaypoints(vararg waypoints: WayPoint)

    /**
     * Inserts new waypoints and tracks in one transaction: a failing insert stores none of them.
     */
    @Transaction
    fun insertAll(waypoints: List<WayPoint>, tracks: List<Track>) {
        insertWaypoints(*waypoints.toTypedArray())
        insertTracks(*tracks.toTypedArray())
    }

    //Group section

    @Transaction
    @Query("SELECT * FROM mymap ORDER BY id ASC")
    fun getAllGroupsLive(): LiveData<List<MyMap>>

    @Transaction
    @Query("SELECT * FROM mymap ORDER BY id ASC")
    fun getAllGroups(): List<MyMap>

    /**
     * Returns null when no map has this id.
     */
    @Transaction
    @Query("SELECT id, name FROM mymap WHERE id = :id")
    fun getMyMapById(id: Int): MyMap?

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroups(vararg groups: MyMap)

    /**
     * REPLACE deletes any row with the same id and then inserts the new one. The returned Long is
     * the row id, which here is the INTEGER primary key, so callers learn an auto-assigned id.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroup(group: MyMap): Long

    @Transaction
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMyMap(myMap: MyMap)

    /**
     * Deletes only the map row. Tracks and waypoints with its groupId remain because the schema
     * has no foreign keys; deleteGroupTracks and deleteGroupWaypoints remove them.
     */
    @Transaction
    @Delete
    fun deleteGroup(group: MyMap)

    @Transaction
    @Query("DELETE FROM mymap")
    fun deleteAllGroups()

    /**
     * Updates waypoints first, then tracks. Both updates touch every figure of the group, whatever
     * its current visibility.
     */
    fun updateMapFiguresVisibility(groupId: Int, visible: Boolean) {
        updateWaypointsVisibility(groupId, visible)
        updateTracksVisibility(groupId, visible)
    }

    /**
     * Each map appears even with no waypoints: the LEFT JOIN keeps it, and COUNT(w.id) skips the
     * null match to give 0. Track and area totals come from correlated subqueries, so the waypoint
     * join cannot multiply them. For example, a map with 3 waypoints, 2 rows of type 'Track' and 1
     * of type 'Area' yields 3, 2, 1. Maps with the most waypoints come first.
     */
    @Transaction
    @Query("SELECT m.id, m.name, COUNT(w.id) AS waypointCount, (SELECT COUNT(*) FROM track t WHERE t.groupId = m.id AND t.type = 'Track') AS trackCount, (SELECT COUNT(*) FROM track t WHERE t.groupId = m.id AND t.type = 'Area') AS areaCount FROM mymap AS m LEFT JOIN waypoint AS w ON m.id = w.groupId GROUP BY m.id ORDER BY waypointCount DESC;")
    fun getMapsWithCounts(): LiveData<List<MapWithCounts>>

    @Transaction
    fun restoreBackup(waypoints: List<WayPoint>, tracks: List<Track>, groups: List<MyMap>) {
        Log.d(TAG, "Deleting data from app..")
        // Everything is removed first, and groups are inserted before the figures that point to
        // them through groupId. REPLACE lets duplicate group ids in the backup through, while a
        // duplicate track or waypoint id aborts, and the transaction then restores the old data.
        deleteAllGroups()
        deleteAllTracks()
        deleteAllWaypoints()

        Log.d(TAG, "Restoring data..")
        insertGroups(*groups.toTypedArray())
        insertTracks(*tracks.toTypedArray())
        insertWaypoints(*waypoints.toTypedArray())
    }

    /**
     * Computed on each access from the interface's simple name and used as the log tag.
     */
    private val TAG: String
        get() = FiguresDao::class.java.simpleName
}
