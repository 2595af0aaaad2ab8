/*
 * Implements the recent-search DAO directly against RoomDatabase. An insertion adapter binds a
 * RecentSearch to its nine columns, a shared statement empties the table, and a cursor mapper
 * rebuilds rows for the observed query. Both writes run in their own transactions and refuse to
 * run inside a suspending Room transaction. Reads are wrapped in a Flow that Room re-runs whenever
 * the RecentSearch table is invalidated.
 */
package com.dallefen.haiker.db

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.model.AppFigureType
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * RecentSearchDao over the RecentSearch table, written the way Room generates a DAO. Both enums
 * are stored by name.
 */
class RecentSearchDao_Impl(private val __db: RoomDatabase) : RecentSearchDao {
    /**
     * Bind positions follow the column list of the INSERT below, so adding a field means changing
     * both the list and the bindings, plus the cursor mapping in getRecentSearches.
     */
    private val __insertionAdapterOfRecentSearch = object : EntityInsertionAdapter<RecentSearch>(__db) {
        // nullif(?, 0) binds an id of 0, the default of a new RecentSearch, as NULL rather than 0.
        // OR ABORT makes a clash with an existing id fail the insert.
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `RecentSearch` (`id`,`timestamp`,`type`,`name`,`description`,`latitude`,`longitude`,`figureId`,`figureType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RecentSearch) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.timestamp)
            // Enums are stored by name, so renaming a Type constant makes existing rows fail
            // valueOf when they are read back.
            statement.bindString(3, entity.type.name)
            statement.bindString(4, entity.name)
            val _description = entity.description
            // Nullable fields bind SQL NULL explicitly, because bindString and bindDouble take
            // non-null values.
            if (_description == null) statement.bindNull(5) else statement.bindString(5, _description)
            val _latitude = entity.latitude
            if (_latitude == null) statement.bindNull(6) else statement.bindDouble(6, _latitude)
            val _longitude = entity.longitude
            if (_longitude == null) statement.bindNull(7) else statement.bindDouble(7, _longitude)
            val _figureId = entity.figureId
            if (_figureId == null) statement.bindNull(8) else statement.bindString(8, _figureId)
            val _figureType = entity.figureType
            if (_figureType == null) statement.bindNull(9) else statement.bindString(9, _figureType.name)
        }
    }

    private val __preparedStmtOfClearHistory = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM RecentSearch"
    }

    override fun addSearch(search: RecentSearch) {
        // Throws when called from inside a suspending Room transaction; these blocking writes must
        // run outside one.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfRecentSearch.insert(search)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun clearHistory() {
        __db.assertNotSuspendingTransaction()
        // acquire hands out the one compiled statement when it is free. The outer finally returns
        // it even if the delete or the transaction throws.
        val _stmt = __preparedStmtOfClearHistory.acquire()
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfClearHistory.release(_stmt)
        }
    }

    override fun getRecentSearches(): Flow<List<RecentSearch>> {
        // The query has no arguments (the 0). The statement is kept for the life of the flow
        // rather than released after one read.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentSearch ORDER BY timestamp DESC LIMIT 10", 0)
        // false means the query is not run inside a transaction. The table name list is what Room
        // watches, so each insert or clear re-emits the newest ten rows.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("RecentSearch"), object : Callable<List<RecentSearch>> {
            override fun call(): List<RecentSearch> {
                // Runs on every emission. The cursor is closed in finally even if a column is
                // missing or a stored enum name no longer matches.
                val _cursor = query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfTimestamp = getColumnIndexOrThrow(_cursor, "timestamp")
                    val _cursorIndexOfType = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfDescription = getColumnIndexOrThrow(_cursor, "description")
                    val _cursorIndexOfLatitude = getColumnIndexOrThrow(_cursor, "latitude")
                    val _cursorIndexOfLongitude = getColumnIndexOrThrow(_cursor, "longitude")
                    val _cursorIndexOfFigureId = getColumnIndexOrThrow(_cursor, "figureId")
                    val _cursorIndexOfFigureType = getColumnIndexOrThrow(_cursor, "figureType")
                    // The capacity comes from the row count, which the LIMIT caps at 10.
                    val _result = ArrayList<RecentSearch>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        // For example, a row with type "PLACE", latitude 48.1 and a NULL
                        // figureType maps to Type.PLACE, 48.1 and null.
                        _result.add(RecentSearch(
                            id = _cursor.getLong(_cursorIndexOfId),
                            timestamp = _cursor.getLong(_cursorIndexOfTimestamp),
                            type = RecentSearch.Type.valueOf(_cursor.getString(_cursorIndexOfType)),
                            name = _cursor.getString(_cursorIndexOfName),
                            description = if (_cursor.isNull(_cursorIndexOfDescription)) null else _cursor.getString(_cursorIndexOfDescription),
                            latitude = if (_cursor.isNull(_cursorIndexOfLatitude)) null else _cursor.getDouble(_cursorIndexOfLatitude),
                            longitude = if (_cursor.isNull(_cursorIndexOfLongitude)) null else _cursor.getDouble(_cursorIndexOfLongitude),
                            figureId = if (_cursor.isNull(_cursorIndexOfFigureId)) null else _cursor.getString(_cursorIndexOfFigureId),
                            figureType = if (_cursor.isNull(_cursorIndexOfFigureType)) null else AppFigureType.valueOf(_cursor.getString(_cursorIndexOfFigureType))))
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // The query statement goes back to Room's pool only when this callable is
            // garbage-collected, because the flow may re-run it any number of times.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    companion object {
        /**
         * No type converters are needed, since both enums are mapped by name in this class.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
