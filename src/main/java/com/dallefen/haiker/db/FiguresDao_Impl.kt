/*
 * Maps Track, WayPoint and MyMap entities to and from SQLite rows and runs every write and read
 * inside a database transaction that is begun, marked successful and ended in a finally block.
 * Single-entity writes go through insertion, update and deletion adapters that share one column
 * mapping per entity. Group-wide writes go through reusable shared statements, and id lists
 * through statements built for the list's length. One-shot reads run through queryInTransaction.
 * Observable reads run through liveData, which re-runs the same query whenever the invalidation
 * tracker reports a change to one of the named tables. Both kinds of read turn cursor rows back
 * into entities with readTracks, readWayPoints and readMyMaps.
 */
package com.dallefen.haiker.db

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import java.util.concurrent.Callable

/**
 * FiguresDao over the Track, WayPoint and MyMap tables, written the way Room generates a DAO.
 * Points and photos go through DbConverters; the Track type column holds the FigureType name
 * ("Track" or "Area"), which getMapsWithCounts counts by.
 */
class FiguresDao_Impl(private val __db: RoomDatabase) : FiguresDao {
    /**
     * One converter instance serves every bind and every read, so the text written for
     * coordinates, a single point and photos is parsed back by the same object.
     */
    private val __dbConverters = DbConverters()

    /**
     * With OR ABORT, a row that breaks a table constraint makes the statement throw. The enclosing
     * transaction then skips setTransactionSuccessful and rolls back every row inserted in that
     * call.
     */
    private val __insertionAdapterOfTrack = object : EntityInsertionAdapter<Track>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `Track` (`id`,`name`,`description`,`color`,`groupId`,`coordinates`,`createdAt`,`isVisible`,`type`,`photos`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        // Delegating to bindTrack keeps the insert and the update on the same ten-column mapping,
        // so a new column must be added to both SQL strings and to bindTrack in the same order.
        override fun bind(statement: SupportSQLiteStatement, entity: Track) {
            bindTrack(statement, entity)
        }
    }

    /**
     * The column list here is in a different order from Track's (groupId comes second), and
     * bindWayPoint follows this exact order.
     */
    private val __insertionAdapterOfWayPoint = object : EntityInsertionAdapter<WayPoint>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `WayPoint` (`id`,`groupId`,`name`,`description`,`coordinate`,`color`,`icon`,`createdAt`,`isVisible`,`photos`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: WayPoint) {
            bindWayPoint(statement, entity)
        }
    }

    /**
     * nullif(?, 0) binds an id of 0 as NULL, leaving the key for the database to assign, while any
     * other id is stored as given. OR REPLACE makes a conflicting row be replaced instead of
     * failing the insert.
     */
    private val __insertionAdapterOfMyMap = object : EntityInsertionAdapter<MyMap>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `MyMap` (`id`,`name`) VALUES (nullif(?, 0),?)"

        override fun bind(statement: SupportSQLiteStatement, entity: MyMap) {
            // Binding a MyMap whose id is 0 is what triggers the nullif above, for example for a
            // group that has not been stored yet.
            statement.bindLong(1, entity.id.toLong())
            statement.bindString(2, entity.name)
        }
    }

    /**
     * Only the entity's id is bound, so the other fields of the Track passed in play no part in
     * which row is removed.
     */
    private val __deletionAdapterOfTrack = object : EntityDeletionOrUpdateAdapter<Track>(__db) {
        override fun createQuery(): String = "DELETE FROM `Track` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: Track) {
            statement.bindString(1, entity.id)
        }
    }

    private val __deletionAdapterOfWayPoint = object : EntityDeletionOrUpdateAdapter<WayPoint>(__db) {
        override fun createQuery(): String = "DELETE FROM `WayPoint` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: WayPoint) {
            statement.bindString(1, entity.id)
        }
    }

    /**
     * Removes only the mymap row. The tracks and waypoints that carry its id as groupId stay until
     * deleteGroupTracks and deleteGroupWaypoints are called.
     */
    private val __deletionAdapterOfMyMap = object : EntityDeletionOrUpdateAdapter<MyMap>(__db) {
        override fun createQuery(): String = "DELETE FROM `MyMap` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: MyMap) {
            statement.bindLong(1, entity.id.toLong())
        }
    }

    /**
     * Placeholders 1 to 10 rewrite every column, including id, and placeholder 11 picks the row.
     * Both id slots get entity.id, so the key never changes, and a track whose id is not stored
     * updates zero rows without error.
     */
    private val __updateAdapterOfTrack = object : EntityDeletionOrUpdateAdapter<Track>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `Track` SET `id` = ?,`name` = ?,`description` = ?,`color` = ?,`groupId` = ?,`coordinates` = ?,`createdAt` = ?,`isVisible` = ?,`type` = ?,`photos` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: Track) {
            bindTrack(statement, entity)
            // The WHERE id is bound after bindTrack fills 1 to 10, so it must stay at index 11
            // while the SET list has ten columns.
            statement.bindString(11, entity.id)
        }
    }

    /**
     * Same layout as the Track update: ten SET values from bindWayPoint, then the id again at 11
     * for the WHERE clause.
     */
    private val __updateAdapterOfWayPoint = object : EntityDeletionOrUpdateAdapter<WayPoint>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `WayPoint` SET `id` = ?,`groupId` = ?,`name` = ?,`description` = ?,`coordinate` = ?,`color` = ?,`icon` = ?,`createdAt` = ?,`isVisible` = ?,`photos` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: WayPoint) {
            bindWayPoint(statement, entity)
            statement.bindString(11, entity.id)
        }
    }

    /**
     * UPDATE OR REPLACE resolves a constraint conflict by dropping the other row. Since the new id
     * equals the old one, the update in practice rewrites only the name.
     */
    private val __updateAdapterOfMyMap = object : EntityDeletionOrUpdateAdapter<MyMap>(__db) {
        override fun createQuery(): String =
            "UPDATE OR REPLACE `MyMap` SET `id` = ?,`name` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: MyMap) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindString(2, entity.name)
            statement.bindLong(3, entity.id.toLong())
        }
    }

    /**
     * Each shared statement compiles its SQL once and is handed out again by acquire after
     * release, so repeated group operations do not recompile.
     */
    private val __preparedStmtOfUpdateTrackPoints = sharedStatement("UPDATE track SET coordinates = ? WHERE id = ?")

    private val __preparedStmtOfUpdateTrackGroupId = sharedStatement("UPDATE track SET groupId = ? WHERE id = ?")

    private val __preparedStmtOfDeleteGroupTracks = sharedStatement("DELETE FROM track WHERE groupId = ?")

    /**
     * No WHERE clause: every row of the track table goes, areas included, since both figure types
     * live there.
     */
    private val __preparedStmtOfDeleteAllTracks = sharedStatement("DELETE FROM track")

    /**
     * Changes the flag for tracks and areas of one group at once, writing 1 or 0, the same values
     * bindTrack stores.
     */
    private val __preparedStmtOfUpdateTracksVisibility = sharedStatement("UPDATE track SET isVisible = ? WHERE groupId = ?")

    private val __preparedStmtOfUpdateWaypointsVisibility = sharedStatement("UPDATE waypoint SET isVisible = ? WHERE groupId = ?")

    private val __preparedStmtOfDeleteGroupWaypoints = sharedStatement("DELETE FROM waypoint WHERE groupId = ?")

    private val __preparedStmtOfDeleteAllWaypoints = sharedStatement("DELETE FROM waypoint")

    /**
     * Clears the group table only. Waypoints and tracks keep their groupId values unless their own
     * delete statements also run.
     */
    private val __preparedStmtOfDeleteAllGroups = sharedStatement("DELETE FROM mymap")

    /**
     * createQuery returns the captured SQL, which SharedSQLiteStatement compiles when the
     * statement is first acquired.
     */
    private fun sharedStatement(sql: String): SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = sql
    }

    /**
     * Indices 1 to 10 must follow the column order of both the INSERT and UPDATE strings for
     * Track. The update adapter relies on this method stopping at 10.
     */
    private fun bindTrack(statement: SupportSQLiteStatement, entity: Track) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.description)
        statement.bindLong(4, entity.color.toLong())
        statement.bindLong(5, entity.groupId.toLong())
        statement.bindString(6, __dbConverters.fromMapPointsList(entity.coordinates))
        statement.bindLong(7, entity.createdAt)
        // Booleans are stored as 1 or 0. readTracks turns any nonzero value back into true, and
        // the visible-only queries match exactly 1.
        statement.bindLong(8, if (entity.isVisible) 1L else 0L)
        // The string written here must be one that __FigureType_stringToEnum accepts, or every
        // later read of the row throws.
        statement.bindString(9, __FigureType_enumToString(entity.type))
        statement.bindString(10, __dbConverters.fromPhotos(entity.photos))
    }

    /**
     * Follows the WayPoint column order: groupId sits at index 2 here, whereas bindTrack binds it
     * at 5.
     */
    private fun bindWayPoint(statement: SupportSQLiteStatement, entity: WayPoint) {
        statement.bindString(1, entity.id)
        statement.bindLong(2, entity.groupId.toLong())
        statement.bindString(3, entity.name)
        statement.bindString(4, entity.description)
        // A waypoint holds one point, written with fromMapPoint and read back in readWayPoints
        // with fromPointString.
        statement.bindString(5, __dbConverters.fromMapPoint(entity.coordinate))
        statement.bindLong(6, entity.color.toLong())
        statement.bindString(7, entity.icon)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, if (entity.isVisible) 1L else 0L)
        statement.bindString(10, __dbConverters.fromPhotos(entity.photos))
    }

    // Writes

    override fun updateAll(waypoints: List<WayPoint>, tracks: List<Track>) {
        // The inherited implementation calls other methods of this DAO, and each of them begins
        // its own transaction nested inside this one. If any of them throws,
        // setTransactionSuccessful here is never reached and all of their writes roll back
        // together.
        __db.beginTransaction()
        try {
            super.updateAll(waypoints, tracks)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun updateTrack(track: Track) {
        // Fails fast when the calling thread is already inside a suspending Room transaction,
        // where opening a blocking one here could deadlock.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // handle returns the number of rows affected; it is dropped, so updating a missing
            // track is silent.
            __updateAdapterOfTrack.handle(track)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun updateTracks(tracks: List<Track>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Each track becomes one UPDATE by id. They all commit together or not at all, since
            // they share this single transaction.
            __updateAdapterOfTrack.handleMultiple(tracks)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteTrack(track: Track) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Matches on id only. A track that is not stored removes nothing and raises no error.
            __deletionAdapterOfTrack.handle(track)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertTracks(vararg tracks: Track) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // The whole vararg array is inserted within one transaction. If one track aborts, the
            // tracks inserted before it in the same call are rolled back too.
            __insertionAdapterOfTrack.insert(tracks)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun updateWaypoint(point: WayPoint) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Rewrites all ten columns of the waypoint with the stored id.
            __updateAdapterOfWayPoint.handle(point)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun updateWaypoints(points: List<WayPoint>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // One UPDATE per waypoint, committed together.
            __updateAdapterOfWayPoint.handleMultiple(points)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteWaypoint(point: WayPoint) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Matches the waypoint by id only.
            __deletionAdapterOfWayPoint.handle(point)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertWaypoints(vararg waypoints: WayPoint) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // All waypoints of the call commit together; an aborting row undoes the earlier ones.
            __insertionAdapterOfWayPoint.insert(waypoints)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertAll(waypoints: List<WayPoint>, tracks: List<Track>) {
        __db.beginTransaction()
        try {
            // Like updateAll, the inherited steps nest inside this one transaction, so a
            // half-finished insert of waypoints without their tracks is never committed.
            super.insertAll(waypoints, tracks)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertGroups(vararg groups: MyMap) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // With OR REPLACE, passing a group whose id already exists overwrites its name rather
            // than failing.
            __insertionAdapterOfMyMap.insert(groups)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertGroup(group: MyMap): Long {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // insertAndReturnId yields the row id SQLite reports for the inserted row, which for a
            // group passed with id 0 is how the caller learns the id chosen for it.
            val _result = __insertionAdapterOfMyMap.insertAndReturnId(group)
            __db.setTransactionSuccessful()
            // The return runs before the finally block, so endTransaction commits the insert
            // before the caller receives the id.
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    override fun updateMyMap(myMap: MyMap) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Rewrites the name of the group with the matching id; no row matches when the id is
            // not stored.
            __updateAdapterOfMyMap.handle(myMap)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteGroup(group: MyMap) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Only the group row is removed; its figures need the group-wide deletes.
            __deletionAdapterOfMyMap.handle(group)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun restoreBackup(waypoints: List<WayPoint>, tracks: List<Track>, groups: List<MyMap>) {
        __db.beginTransaction()
        try {
            // The inherited restore runs entirely inside this transaction, so if any step throws,
            // the data stored before the restore is left as it was.
            super.restoreBackup(waypoints, tracks, groups)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The points text is stored as given, without DbConverters. It must therefore already be in
     * the form that readTracks parses with fromLineString.
     */
    override fun updateTrackPoints(trackId: String, points: String) {
        executeShared(__preparedStmtOfUpdateTrackPoints) {
            it.bindString(1, points)
            it.bindString(2, trackId)
        }
    }

    override fun updateTrackGroupId(trackId: String, groupId: Int) {
        // Moves one track or area to another group. The group id is not checked against the mymap
        // table here.
        executeShared(__preparedStmtOfUpdateTrackGroupId) {
            it.bindLong(1, groupId.toLong())
            it.bindString(2, trackId)
        }
    }

    override fun deleteGroupTracks(groupId: Int) {
        // Removes every track and area whose groupId matches; zero matches is not an error.
        executeShared(__preparedStmtOfDeleteGroupTracks) { it.bindLong(1, groupId.toLong()) }
    }

    override fun deleteAllTracks() {
        // The empty lambda binds nothing because the statement has no placeholders.
        executeShared(__preparedStmtOfDeleteAllTracks) { }
    }

    override fun updateTracksVisibility(groupId: Int, visible: Boolean) {
        executeShared(__preparedStmtOfUpdateTracksVisibility) {
            it.bindLong(1, if (visible) 1L else 0L)
            it.bindLong(2, groupId.toLong())
        }
    }

    override fun updateWaypointsVisibility(groupId: Int, visible: Boolean) {
        // Shows or hides all waypoints of a group, stored as 1 or 0 to match the visible-only
        // waypoint queries.
        executeShared(__preparedStmtOfUpdateWaypointsVisibility) {
            it.bindLong(1, if (visible) 1L else 0L)
            it.bindLong(2, groupId.toLong())
        }
    }

    override fun deleteGroupWaypoints(groupId: Int) {
        // Removes every waypoint whose groupId matches.
        executeShared(__preparedStmtOfDeleteGroupWaypoints) { it.bindLong(1, groupId.toLong()) }
    }

    override fun deleteAllWaypoints() {
        executeShared(__preparedStmtOfDeleteAllWaypoints) { }
    }

    override fun deleteAllGroups() {
        executeShared(__preparedStmtOfDeleteAllGroups) { }
    }

    override fun deleteTracks(ids: List<String>) {
        // The prefix already opens the parenthesis; deleteByIds adds the placeholders and closes
        // it.
        deleteByIds("DELETE FROM track WHERE id IN (", ids)
    }

    override fun deleteWaypoints(ids: List<String>) {
        deleteByIds("DELETE FROM waypoint WHERE id IN (", ids)
    }

    /**
     * Order matters: the statement is acquired and bound before the transaction opens, and the
     * outer finally returns it to its pool even when binding or executing throws, so a failed call
     * does not keep it from later calls. Being inline, the bind lambda is inlined at each call
     * site.
     */
    private inline fun executeShared(statement: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        __db.assertNotSuspendingTransaction()
        val _stmt = statement.acquire()
        try {
            bind(_stmt)
            __db.beginTransaction()
            try {
                // The number of changed rows is ignored, so a statement that matches nothing still
                // counts as success.
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            statement.release(_stmt)
        }
    }

    /**
     * The SQL text depends on how many ids there are, so a new statement is compiled each call
     * instead of using a shared one. For example, ids ["a", "b"] with the track prefix gives
     * "DELETE FROM track WHERE id IN (?,?)", with "a" bound at 1 and "b" at 2.
     */
    private fun deleteByIds(prefix: String, ids: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stringBuilder = newStringBuilder()
        _stringBuilder.append(prefix)
        appendPlaceholders(_stringBuilder, ids.size)
        _stringBuilder.append(")")
        val _stmt = __db.compileStatement(_stringBuilder.toString())
        // SQLite parameter indices start at 1, and the list order decides which placeholder each
        // id fills.
        var _argIndex = 1
        for (_item in ids) {
            _stmt.bindString(_argIndex, _item)
            _argIndex++
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    // Reads

    override fun getTrack(id: String): Track {
        // A pooled query with room for one argument; queryInTransaction releases it back to the
        // pool after the read.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track WHERE id = ?", 1)
        _statement.bindString(1, id)
        // Unlike getTrackLiveData, which yields null, this read throws when no track has the id.
        return queryInTransaction(_statement) { cursor ->
            val tracks = readTracks(cursor)
            if (tracks.isEmpty()) {
                throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.dallefen.haiker.model.Track>.")
            }
            // If more than one row were returned, only the first one read would be used.
            tracks[0]
        }
    }

    override fun getTrackLiveData(id: String): LiveData<Track> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track WHERE id = ?", 1)
        _statement.bindString(1, id)
        // The query re-runs whenever the track table changes, and the LiveData holds null while no
        // track has this id.
        return liveData(arrayOf("track"), _statement) { cursor -> readTracks(cursor).firstOrNull() }
    }

    /**
     * With three ids, the text becomes "... IN (?,?,?)" and the query is acquired with three
     * arguments. There is no ORDER BY, so rows need not follow the order of ids, and unknown ids
     * are simply absent from the result.
     */
    override fun getTracks(ids: List<String>): List<Track> {
        val _stringBuilder = newStringBuilder()
        _stringBuilder.append("SELECT * FROM track WHERE id IN (")
        appendPlaceholders(_stringBuilder, ids.size)
        _stringBuilder.append(")")
        val _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size)
        var _argIndex = 1
        for (_item in ids) {
            _statement.bindString(_argIndex, _item)
            _argIndex++
        }
        return queryInTransaction(_statement) { readTracks(it) }
    }

    /**
     * Matches isVisible = 1 exactly, the value bindTrack writes for true.
     */
    override fun getGroupVisibleTracksAsync(groupId: Int): LiveData<List<Track>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track WHERE groupId = ? AND isVisible = 1", 1)
        _statement.bindLong(1, groupId.toLong())
        return liveData(arrayOf("track"), _statement) { readTracks(it) }
    }

    override fun getGroupTracksAsync(groupId: Int): LiveData<List<Track>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track WHERE groupId = ?", 1)
        _statement.bindLong(1, groupId.toLong())
        return liveData(arrayOf("track"), _statement) { readTracks(it) }
    }

    override fun getGroupTracks(groupId: Int): List<Track> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track WHERE groupId = ?", 1)
        _statement.bindLong(1, groupId.toLong())
        return queryInTransaction(_statement) { readTracks(it) }
    }

    override fun getTracksChunk(offset: Int, limit: Int): List<Track> {
        // Ordering by id keeps pages stable between calls. With offset 100 and limit 50, the
        // result is the 101st to the 150th track in id order.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track ORDER BY id ASC LIMIT ? OFFSET ?", 2)
        // Limit is bound first and offset second, matching the order of the placeholders in the
        // SQL.
        _statement.bindLong(1, limit.toLong())
        _statement.bindLong(2, offset.toLong())
        return queryInTransaction(_statement) { readTracks(it) }
    }

    override fun getAllTracks(): List<Track> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM track ORDER BY id ASC", 0)
        return queryInTransaction(_statement) { readTracks(it) }
    }

    override fun getAllWaypoints(): List<WayPoint> {
        // Unlike getAllTracks, this read has no ORDER BY, so the order of the waypoints is not
        // fixed.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM waypoint", 0)
        return queryInTransaction(_statement) { readWayPoints(it) }
    }

    override fun getGroupVisibleWaypointsAsync(groupId: Int): LiveData<List<WayPoint>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM waypoint WHERE groupId = ? AND isVisible = 1", 1)
        _statement.bindLong(1, groupId.toLong())
        return liveData(arrayOf("waypoint"), _statement) { readWayPoints(it) }
    }

    override fun getGroupWaypointsAsync(groupId: Int): LiveData<List<WayPoint>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM waypoint WHERE groupId = ?", 1)
        _statement.bindLong(1, groupId.toLong())
        return liveData(arrayOf("waypoint"), _statement) { readWayPoints(it) }
    }

    override fun getGroupWaypoints(groupId: Int): List<WayPoint> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM waypoint WHERE groupId = ?", 1)
        _statement.bindLong(1, groupId.toLong())
        return queryInTransaction(_statement) { readWayPoints(it) }
    }

    override fun getWaypointsChunk(offset: Int, limit: Int): List<WayPoint> {
        // Same paging as getTracksChunk: ordered by id, with limit bound at 1 and offset at 2.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM waypoint ORDER BY id ASC LIMIT ? OFFSET ?", 2)
        _statement.bindLong(1, limit.toLong())
        _statement.bindLong(2, offset.toLong())
        return queryInTransaction(_statement) { readWayPoints(it) }
    }

    override fun getAllGroupsLive(): LiveData<List<MyMap>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM mymap ORDER BY id ASC", 0)
        // Observes only mymap, so changes to tracks or waypoints do not re-run this query.
        return liveData(arrayOf("mymap"), _statement) { readMyMaps(it) }
    }

    override fun getAllGroups(): List<MyMap> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM mymap ORDER BY id ASC", 0)
        return queryInTransaction(_statement) { readMyMaps(it) }
    }

    override fun getMyMapById(id: Int): MyMap? {
        // Selects only id and name, which are exactly the columns readMyMaps looks up. The result
        // is null when no group has the id.
        val _statement = RoomSQLiteQuery.acquire("SELECT id, name FROM mymap WHERE id = ?", 1)
        _statement.bindLong(1, id.toLong())
        return queryInTransaction(_statement) { readMyMaps(it).firstOrNull() }
    }

    override fun getMapsWithCounts(): LiveData<List<MapWithCounts>> {
        // The LEFT JOIN keeps groups that have no waypoints, where COUNT(w.id) gives 0 because it
        // skips NULLs. The track and area counts come from correlated subqueries, so the join's
        // extra rows do not inflate them. For example, a group with 3 waypoints, 2 tracks and 1
        // area yields one row: id, name, 3, 2, 1.
        val _statement = RoomSQLiteQuery.acquire("SELECT m.id, m.name, COUNT(w.id) AS waypointCount, (SELECT COUNT(*) FROM track t WHERE t.groupId = m.id AND t.type = 'Track') AS trackCount, (SELECT COUNT(*) FROM track t WHERE t.groupId = m.id AND t.type = 'Area') AS areaCount FROM mymap AS m LEFT JOIN waypoint AS w ON m.id = w.groupId GROUP BY m.id ORDER BY waypointCount DESC;", 0)
        // All three tables are observed, since a change to any of them can change a count.
        return liveData(arrayOf("track", "mymap", "waypoint"), _statement) { cursor ->
            val _cursorIndexOfId = 0
            val _cursorIndexOfName = 1
            val _cursorIndexOfWaypointCount = 2
            val _cursorIndexOfTrackCount = 3
            val _cursorIndexOfAreaCount = 4
            // The list is sized to the row count up front, so it is not grown while rows are
            // added.
            val _result = ArrayList<MapWithCounts>(cursor.count)
            while (cursor.moveToNext()) {
                _result.add(MapWithCounts(
                    cursor.getInt(_cursorIndexOfId),
                    cursor.getString(_cursorIndexOfName),
                    cursor.getInt(_cursorIndexOfWaypointCount),
                    cursor.getInt(_cursorIndexOfTrackCount),
                    cursor.getInt(_cursorIndexOfAreaCount)))
            }
            _result
        }
    }

    /**
     * Runs a @Transaction query: the read and the conversion happen inside one transaction and
     * the pooled statement is released afterwards.
     */
    private fun <T> queryInTransaction(statement: RoomSQLiteQuery, read: (Cursor) -> T): T {
        // If read throws, the cursor is still closed and the statement released before
        // endTransaction runs without a success mark, and the exception then reaches the caller.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _cursor = query(__db, statement, false, null)
            try {
                val _result = read(_cursor)
                __db.setTransactionSuccessful()
                return _result
            } finally {
                _cursor.close()
                // After release, the statement is back in Room's pool and must not be touched
                // again by this call.
                statement.release()
            }
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Room runs the callable off the main thread whenever a listed table is invalidated while the
     * LiveData is observed. The boolean true asks for a transactional query, matching the
     * transaction opened inside call.
     */
    private fun <T> liveData(tables: Array<String>, statement: RoomSQLiteQuery, read: (Cursor) -> T?): LiveData<T> {
        return __db.invalidationTracker.createLiveData(tables, true, object : Callable<T?> {
            override fun call(): T? {
                // Each re-run opens its own transaction, so the rows are read from one consistent
                // state of the tables.
                __db.beginTransaction()
                try {
                    val _cursor = query(__db, statement, false, null)
                    try {
                        val _result = read(_cursor)
                        __db.setTransactionSuccessful()
                        return _result
                    } finally {
                        // Only the cursor is closed here; the statement is kept, because every
                        // later re-run binds nothing new and reuses it.
                        _cursor.close()
                    }
                } finally {
                    __db.endTransaction()
                }
            }

            // The pooled statement goes back to the pool only when the callable is garbage
            // collected, since it has to outlive every re-run.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Columns are found by name, so this works for any SELECT * whatever the column order.
     * getColumnIndexOrThrow throws if a required column is missing from the result.
     */
    private fun readTracks(cursor: Cursor): List<Track> {
        val _cursorIndexOfId = getColumnIndexOrThrow(cursor, "id")
        val _cursorIndexOfName = getColumnIndexOrThrow(cursor, "name")
        val _cursorIndexOfDescription = getColumnIndexOrThrow(cursor, "description")
        val _cursorIndexOfColor = getColumnIndexOrThrow(cursor, "color")
        val _cursorIndexOfGroupId = getColumnIndexOrThrow(cursor, "groupId")
        val _cursorIndexOfCoordinates = getColumnIndexOrThrow(cursor, "coordinates")
        val _cursorIndexOfCreatedAt = getColumnIndexOrThrow(cursor, "createdAt")
        val _cursorIndexOfIsVisible = getColumnIndexOrThrow(cursor, "isVisible")
        val _cursorIndexOfType = getColumnIndexOrThrow(cursor, "type")
        val _cursorIndexOfPhotos = getColumnIndexOrThrow(cursor, "photos")
        // The list is sized to the cursor's row count, and the cursor is walked from before its
        // first row to the last.
        val _result = ArrayList<Track>(cursor.count)
        while (cursor.moveToNext()) {
            _result.add(Track(
                id = cursor.getString(_cursorIndexOfId),
                name = cursor.getString(_cursorIndexOfName),
                description = cursor.getString(_cursorIndexOfDescription),
                color = cursor.getInt(_cursorIndexOfColor),
                groupId = cursor.getInt(_cursorIndexOfGroupId),
                coordinates = __dbConverters.fromLineString(cursor.getString(_cursorIndexOfCoordinates)).toMutableList(),
                createdAt = cursor.getLong(_cursorIndexOfCreatedAt),
                isVisible = cursor.getInt(_cursorIndexOfIsVisible) != 0,
                type = __FigureType_stringToEnum(cursor.getString(_cursorIndexOfType)),
                photos = __dbConverters.fromPhotosString(cursor.getString(_cursorIndexOfPhotos))))
        }
        return _result
    }

    /**
     * Same by-name lookup as readTracks, with the WayPoint column set; a missing column throws.
     */
    private fun readWayPoints(cursor: Cursor): List<WayPoint> {
        val _cursorIndexOfId = getColumnIndexOrThrow(cursor, "id")
        val _cursorIndexOfGroupId = getColumnIndexOrThrow(cursor, "groupId")
        val _cursorIndexOfName = getColumnIndexOrThrow(cursor, "name")
        val _cursorIndexOfDescription = getColumnIndexOrThrow(cursor, "description")
        val _cursorIndexOfCoordinate = getColumnIndexOrThrow(cursor, "coordinate")
        val _cursorIndexOfColor = getColumnIndexOrThrow(cursor, "color")
        val _cursorIndexOfIcon = getColumnIndexOrThrow(cursor, "icon")
        val _cursorIndexOfCreatedAt = getColumnIndexOrThrow(cursor, "createdAt")
        val _cursorIndexOfIsVisible = getColumnIndexOrThrow(cursor, "isVisible")
        val _cursorIndexOfPhotos = getColumnIndexOrThrow(cursor, "photos")
        // One WayPoint per row, in cursor order.
        val _result = ArrayList<WayPoint>(cursor.count)
        while (cursor.moveToNext()) {
            _result.add(WayPoint(
                id = cursor.getString(_cursorIndexOfId),
                groupId = cursor.getInt(_cursorIndexOfGroupId),
                name = cursor.getString(_cursorIndexOfName),
                description = cursor.getString(_cursorIndexOfDescription),
                coordinate = __dbConverters.fromPointString(cursor.getString(_cursorIndexOfCoordinate)),
                color = cursor.getInt(_cursorIndexOfColor),
                icon = cursor.getString(_cursorIndexOfIcon),
                createdAt = cursor.getLong(_cursorIndexOfCreatedAt),
                isVisible = cursor.getInt(_cursorIndexOfIsVisible) != 0,
                photos = __dbConverters.fromPhotosString(cursor.getString(_cursorIndexOfPhotos))))
        }
        return _result
    }

    /**
     * Needs only id and name, so it serves both SELECT * and the narrower query in getMyMapById.
     */
    private fun readMyMaps(cursor: Cursor): List<MyMap> {
        val _cursorIndexOfId = getColumnIndexOrThrow(cursor, "id")
        val _cursorIndexOfName = getColumnIndexOrThrow(cursor, "name")
        val _result = ArrayList<MyMap>(cursor.count)
        while (cursor.moveToNext()) {
            _result.add(MyMap(cursor.getInt(_cursorIndexOfId), cursor.getString(_cursorIndexOfName)))
        }
        return _result
    }

    /**
     * The when must cover every FigureType constant, so adding one stops compilation until it is
     * mapped here and in __FigureType_stringToEnum.
     */
    private fun __FigureType_enumToString(_value: FigureType): String = when (_value) {
        FigureType.Track -> "Track"
        FigureType.Area -> "Area"
    }

    /**
     * The match is exact and case-sensitive, so "track" in lower case is rejected.
     */
    private fun __FigureType_stringToEnum(_value: String): FigureType = when (_value) {
        "Track" -> FigureType.Track
        "Area" -> FigureType.Area
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $_value")
    }

    /**
     * The list is empty because the only converter object is created directly in this class.
     */
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
