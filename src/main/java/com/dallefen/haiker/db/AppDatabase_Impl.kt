package com.dallefen.haiker.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.s_2
import androidx.room.t_2
import com.bumptech.glide.d_2
import dbconfig.OpenHelperConfig
import migration.Migration
import openhelper.OpenHelper
import schema.ColumnInfo
import schema.TableInfo
import sqlite.SupportSQLiteDatabase
import sqlite.SupportSQLiteOpenHelper
import java.util.Arrays

/**
 * Room database over the Track, WayPoint, MyMap and RecentSearch tables. The schema strings below
 * must match the entities column for column, or onValidateSchema rejects an existing file.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is built on first access and then reused for the life of this database object.
     */
    private val _figuresDao = lazy { FiguresDao_Impl(this) }

    private val _recentSearchDao = lazy { RecentSearchDao_Impl(this) }

    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db = openHelper.writableDatabase
        try {
            // All four deletes share one transaction, so the tables end up empty together or not
            // at all.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `Track`")
            _db.execSQL("DELETE FROM `WayPoint`")
            _db.execSQL("DELETE FROM `MyMap`")
            _db.execSQL("DELETE FROM `RecentSearch`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // Runs after endTransaction so the full checkpoint can copy the deletes into the main
            // file before VACUUM shrinks it. VACUUM cannot run inside a transaction, so it is
            // skipped while a caller's outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Queries over these tables are re-run when the tables change, so any new table must be listed
     * here too.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
            mutableMapOf(),
            mutableMapOf(),
            "Track",
            "WayPoint",
            "MyMap",
            "RecentSearch")

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback = OpenHelper(config, object : s_2(7) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps a repeated call on an existing file from failing. Track and
                // WayPoint ids are caller-supplied TEXT keys, while MyMap and RecentSearch ids are
                // assigned by AUTOINCREMENT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `coordinates` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, `type` TEXT NOT NULL, `photos` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `WayPoint` (`id` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `coordinate` TEXT NOT NULL, `color` INTEGER NOT NULL, `icon` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, `photos` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `MyMap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)")
                // The last five RecentSearch columns are the only nullable columns in the schema.
                // Their ColumnInfo entries in onValidateSchema carry false to match.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSearch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `latitude` REAL, `longitude` REAL, `figureId` TEXT, `figureType` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Keep this identity value identical to the first string passed to OpenHelper
                // below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7132a79ddf86b9315e5757aa969b5375')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `Track`")
                db.execSQL("DROP TABLE IF EXISTS `WayPoint`")
                db.execSQL("DROP TABLE IF EXISTS `MyMap`")
                db.execSQL("DROP TABLE IF EXISTS `RecentSearch`")
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i]
                    }
                }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onCreate(db)
                    }
                }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The database is stored before the tracker and callbacks run, so both see the
                // opened handle.
                mDatabase = db
                internalInitInvalidationTracker(db)
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onOpen(db)
                    }
                }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                d_2.e(db)
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): t_2 {
                // Map sizes equal the column counts. The first ColumnInfo argument is 1 only for
                // the primary-key column id. The last flag is true exactly for columns declared
                // NOT NULL.
                val _columnsTrack: MutableMap<String, ColumnInfo> = HashMap(10)
                _columnsTrack.put("id", ColumnInfo(1, 1, "id", "TEXT", null, true))
                _columnsTrack.put("name", ColumnInfo(0, 1, "name", "TEXT", null, true))
                _columnsTrack.put("description", ColumnInfo(0, 1, "description", "TEXT", null, true))
                _columnsTrack.put("color", ColumnInfo(0, 1, "color", "INTEGER", null, true))
                _columnsTrack.put("groupId", ColumnInfo(0, 1, "groupId", "INTEGER", null, true))
                _columnsTrack.put("coordinates", ColumnInfo(0, 1, "coordinates", "TEXT", null, true))
                _columnsTrack.put("createdAt", ColumnInfo(0, 1, "createdAt", "INTEGER", null, true))
                _columnsTrack.put("isVisible", ColumnInfo(0, 1, "isVisible", "INTEGER", null, true))
                _columnsTrack.put("type", ColumnInfo(0, 1, "type", "TEXT", null, true))
                _columnsTrack.put("photos", ColumnInfo(0, 1, "photos", "TEXT", null, true))
                // The tables declare no foreign keys and no indices, so these sets stay empty.
                val _foreignKeysTrack = HashSet<Nothing>(0)
                val _indicesTrack = HashSet<Nothing>(0)
                val _infoTrack: TableInfo = TableInfo("Track", _columnsTrack, _foreignKeysTrack, _indicesTrack)
                val _existingTrack: TableInfo = TableInfo.read(db, "Track")
                // Any difference from the file on disk returns a failing result that holds both
                // descriptions. Checking stops at the first mismatching table, so later tables are
                // not compared.
                if (!_infoTrack.equals(_existingTrack)) {
                    return t_2("Track(com.dallefen.haiker.model.Track).\n"
                                    + " Expected:\n"
                                    + _infoTrack
                                    + "\n"
                                    + " Found:\n"
                                    + _existingTrack,
                            false)
                }
                val _columnsWayPoint: MutableMap<String, ColumnInfo> = HashMap(10)
                _columnsWayPoint.put("id", ColumnInfo(1, 1, "id", "TEXT", null, true))
                _columnsWayPoint.put("groupId", ColumnInfo(0, 1, "groupId", "INTEGER", null, true))
                _columnsWayPoint.put("name", ColumnInfo(0, 1, "name", "TEXT", null, true))
                _columnsWayPoint.put("description", ColumnInfo(0, 1, "description", "TEXT", null, true))
                _columnsWayPoint.put("coordinate", ColumnInfo(0, 1, "coordinate", "TEXT", null, true))
                _columnsWayPoint.put("color", ColumnInfo(0, 1, "color", "INTEGER", null, true))
                _columnsWayPoint.put("icon", ColumnInfo(0, 1, "icon", "TEXT", null, true))
                _columnsWayPoint.put("createdAt", ColumnInfo(0, 1, "createdAt", "INTEGER", null, true))
                _columnsWayPoint.put("isVisible", ColumnInfo(0, 1, "isVisible", "INTEGER", null, true))
                _columnsWayPoint.put("photos", ColumnInfo(0, 1, "photos", "TEXT", null, true))
                val _foreignKeysWayPoint = HashSet<Nothing>(0)
                val _indicesWayPoint = HashSet<Nothing>(0)
                val _infoWayPoint: TableInfo = TableInfo("WayPoint", _columnsWayPoint, _foreignKeysWayPoint,
                        _indicesWayPoint)
                val _existingWayPoint: TableInfo = TableInfo.read(db, "WayPoint")
                if (!_infoWayPoint.equals(_existingWayPoint)) {
                    return t_2("WayPoint(com.dallefen.haiker.model.WayPoint).\n"
                                    + " Expected:\n"
                                    + _infoWayPoint
                                    + "\n"
                                    + " Found:\n"
                                    + _existingWayPoint,
                            false)
                }
                val _columnsMyMap: MutableMap<String, ColumnInfo> = HashMap(2)
                _columnsMyMap.put("id", ColumnInfo(1, 1, "id", "INTEGER", null, true))
                _columnsMyMap.put("name", ColumnInfo(0, 1, "name", "TEXT", null, true))
                val _foreignKeysMyMap = HashSet<Nothing>(0)
                val _indicesMyMap = HashSet<Nothing>(0)
                val _infoMyMap: TableInfo = TableInfo("MyMap", _columnsMyMap, _foreignKeysMyMap,
                        _indicesMyMap)
                val _existingMyMap: TableInfo = TableInfo.read(db, "MyMap")
                if (!_infoMyMap.equals(_existingMyMap)) {
                    return t_2("MyMap(com.dallefen.haiker.model.MyMap).\n"
                                    + " Expected:\n"
                                    + _infoMyMap
                                    + "\n"
                                    + " Found:\n"
                                    + _existingMyMap,
                            false)
                }
                val _columnsRecentSearch: MutableMap<String, ColumnInfo> = HashMap(9)
                _columnsRecentSearch.put("id", ColumnInfo(1, 1, "id", "INTEGER", null, true))
                _columnsRecentSearch.put("timestamp", ColumnInfo(0, 1, "timestamp", "INTEGER", null,
                        true))
                _columnsRecentSearch.put("type", ColumnInfo(0, 1, "type", "TEXT", null, true))
                _columnsRecentSearch.put("name", ColumnInfo(0, 1, "name", "TEXT", null, true))
                _columnsRecentSearch.put("description", ColumnInfo(0, 1, "description", "TEXT", null,
                        false))
                _columnsRecentSearch.put("latitude", ColumnInfo(0, 1, "latitude", "REAL", null, false))
                _columnsRecentSearch.put("longitude", ColumnInfo(0, 1, "longitude", "REAL", null, false))
                _columnsRecentSearch.put("figureId", ColumnInfo(0, 1, "figureId", "TEXT", null, false))
                _columnsRecentSearch.put("figureType", ColumnInfo(0, 1, "figureType", "TEXT", null,
                        false))
                val _foreignKeysRecentSearch = HashSet<Nothing>(0)
                val _indicesRecentSearch = HashSet<Nothing>(0)
                val _infoRecentSearch: TableInfo = TableInfo("RecentSearch", _columnsRecentSearch,
                        _foreignKeysRecentSearch, _indicesRecentSearch)
                val _existingRecentSearch: TableInfo = TableInfo.read(db, "RecentSearch")
                if (!_infoRecentSearch.equals(_existingRecentSearch)) {
                    return t_2("RecentSearch(com.dallefen.haiker.db.model.RecentSearch).\n"
                                    + " Expected:\n"
                                    + _infoRecentSearch
                                    + "\n"
                                    + " Found:\n"
                                    + _existingRecentSearch,
                            false)
                }
                // Reached only when all four tables matched.
                return t_2(null, true)
            }
        }, "7132a79ddf86b9315e5757aa969b5375", "97fb6a051783782dc64503421cf0c6ec")
        val _sqliteConfig = OpenHelperConfig(config.context, config.name, _openCallback, false)
        val _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    override fun figuresDao(): FiguresDao = _figuresDao.value

    override fun recentSearchDao(): RecentSearchDao = _recentSearchDao.value

    /**
     * Maps each DAO to the converter classes it needs.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(FiguresDao::class.java, FiguresDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RecentSearchDao::class.java, RecentSearchDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
        val _autoMigrationSpecsSet = HashSet<Class<Any>>()
        return _autoMigrationSpecsSet
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>): List<Migration> {
        val _autoMigrations = Arrays.asList<Migration>()
        return _autoMigrations
    }
}
