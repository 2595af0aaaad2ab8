/*
 * Defines the SQLite schema for four tables (Track, WayPoint, MyMap and RecentSearch) and connects
 * it to Room. createOpenHelper gives Room an open callback whose delegate does three jobs: it
 * creates the tables on first run, drops them on destructive migration, and checks after creation
 * or migration that the stored columns match what the entities expect. On open, the delegate also
 * wires up the invalidation tracker, so observers of these tables hear about writes. The DAO
 * implementations are built lazily from this database and then kept for its lifetime.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.dallefen.haiker.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Arrays

class AppDatabase_Impl : AppDatabase() {
    /**
     * Built on the first figuresDao() call and reused afterwards. Kotlin's default lazy is
     * synchronized, so concurrent first calls still share one instance.
     */
    private val _figuresDao = lazy { FiguresDao_Impl(this) }

    /**
     * Follows the same lazy, single-instance rule as _figuresDao, for recentSearchDao().
     */
    private val _recentSearchDao = lazy { RecentSearchDao_Impl(this) }

    override fun clearAllTables() {
        // Room throws here when called on the main thread, unless main-thread queries were allowed
        // in the builder.
        super.assertNotMainThread()
        val _db = openHelper.writableDatabase
        try {
            // The four deletes share one transaction. If any of them fails,
            // setTransactionSuccessful is never reached and no table is emptied.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `Track`")
            _db.execSQL("DELETE FROM `WayPoint`")
            _db.execSQL("DELETE FROM `MyMap`")
            _db.execSQL("DELETE FROM `RecentSearch`")
            super.setTransactionSuccessful()
        } finally {
            // Runs whether or not a delete threw. Without the success mark, the transaction rolls
            // back at this point.
            super.endTransaction()
            // A full checkpoint copies write-ahead-log pages into the main database file, so the
            // VACUUM that follows can shrink it. The cursor is closed at once because only the
            // side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite cannot VACUUM inside a transaction. This step is skipped when the caller
            // already held an outer transaction that this endTransaction did not close.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Room watches these four table names for writes, and LiveData queries such as those in
     * FiguresDao re-run when a listed table changes. The two empty maps declare no shadow tables
     * and no views.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
            mutableMapOf(),
            mutableMapOf(),
            "Track",
            "WayPoint",
            "MyMap",
            "RecentSearch")

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper drives creation, migration and validation through this delegate, which is
        // built for schema version 7. The first hash after the delegate is the same string that
        // createAllTables writes into room_master_table, so a database created here passes Room's
        // identity check on later opens.
        val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(7) {
            // Runs when the database has no tables yet, and again after dropAllTables during a
            // destructive migration. IF NOT EXISTS keeps it harmless if a table is already
            // present.
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `coordinates` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, `type` TEXT NOT NULL, `photos` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `WayPoint` (`id` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `coordinate` TEXT NOT NULL, `color` INTEGER NOT NULL, `icon` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, `photos` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `MyMap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)")
                // The last five RecentSearch columns are the only nullable columns in the schema.
                // Their Column entries in onValidateSchema carry false to match.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSearch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `latitude` REAL, `longitude` REAL, `figureId` TEXT, `figureType` TEXT)")
                // Holds the schema's identity hash. INSERT OR REPLACE on a fixed id keeps exactly
                // one row, so running this again after a destructive migration overwrites the row
                // instead of failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7132a79ddf86b9315e5757aa969b5375')")
            }

            // Used for destructive migration: every entity table is dropped first, and only then
            // do builder callbacks receive onDestructiveMigration.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `Track`")
                db.execSQL("DROP TABLE IF EXISTS `WayPoint`")
                db.execSQL("DROP TABLE IF EXISTS `MyMap`")
                db.execSQL("DROP TABLE IF EXISTS `RecentSearch`")
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onDestructiveMigration(db)
                    }
                }
            }

            // Forwards the first-creation event to each callback added to the database builder, in
            // registration order.
            override fun onCreate(db: SupportSQLiteDatabase) {
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onCreate(db)
                    }
                }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Order matters here. mDatabase is stored and the invalidation tracker is set up
                // on this connection before builder callbacks run, so callbacks already see a
                // database whose change tracking is active.
                mDatabase = db
                internalInitInvalidationTracker(db)
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onOpen(db)
                    }
                }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                // Removes Room's FTS content-sync triggers before migrations run; this schema
                // defines no FTS table.
                dropFtsSyncTriggers(db)
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // Called after creation or migration. For each table in turn it builds the expected
            // TableInfo, reads the actual one from SQLite, and stops at the first mismatch with a
            // failure naming that table and showing both descriptions. The result is valid only
            // when all four tables match, and a failed result makes Room refuse to open the
            // database.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Map sizes equal the column counts. The primary-key position (fourth Column
                // argument) is 1 only for the primary-key column id. The notNull flag (third) is
                // true exactly for columns declared NOT NULL.
                val _columnsTrack: MutableMap<String, TableInfo.Column> = HashMap(10)
                _columnsTrack.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("color", TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("coordinates", TableInfo.Column("coordinates", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("isVisible", TableInfo.Column("isVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTrack.put("photos", TableInfo.Column("photos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // The tables declare no foreign keys and no indices, so these sets stay empty.
                val _foreignKeysTrack = HashSet<Nothing>(0)
                val _indicesTrack = HashSet<Nothing>(0)
                val _infoTrack: TableInfo = TableInfo("Track", _columnsTrack, _foreignKeysTrack, _indicesTrack)
                // TableInfo.read inspects the live table. A table that does not exist reads with
                // no columns, so it fails the comparison below.
                val _existingTrack: TableInfo = TableInfo.read(db, "Track")
                // Equality compares the table name, each column's name, type affinity, nullability
                // and primary-key position, and the foreign-key and index sets. Columns are keyed
                // by name, so their order does not matter.
                if (!_infoTrack.equals(_existingTrack)) {
                    return RoomOpenHelper.ValidationResult(false, "Track(com.dallefen.haiker.model.Track).\n"
                                    + " Expected:\n"
                                    + _infoTrack
                                    + "\n"
                                    + " Found:\n"
                                    + _existingTrack)
                }
                // WayPoint has the same ten column names as Track, except that coordinate and icon
                // take the place of coordinates and type.
                val _columnsWayPoint: MutableMap<String, TableInfo.Column> = HashMap(10)
                _columnsWayPoint.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("coordinate", TableInfo.Column("coordinate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("color", TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("isVisible", TableInfo.Column("isVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWayPoint.put("photos", TableInfo.Column("photos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWayPoint = HashSet<Nothing>(0)
                val _indicesWayPoint = HashSet<Nothing>(0)
                val _infoWayPoint: TableInfo = TableInfo("WayPoint", _columnsWayPoint, _foreignKeysWayPoint,
                        _indicesWayPoint)
                val _existingWayPoint: TableInfo = TableInfo.read(db, "WayPoint")
                if (!_infoWayPoint.equals(_existingWayPoint)) {
                    return RoomOpenHelper.ValidationResult(false, "WayPoint(com.dallefen.haiker.model.WayPoint).\n"
                                    + " Expected:\n"
                                    + _infoWayPoint
                                    + "\n"
                                    + " Found:\n"
                                    + _existingWayPoint)
                }
                val _columnsMyMap: MutableMap<String, TableInfo.Column> = HashMap(2)
                _columnsMyMap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMyMap.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMyMap = HashSet<Nothing>(0)
                val _indicesMyMap = HashSet<Nothing>(0)
                val _infoMyMap: TableInfo = TableInfo("MyMap", _columnsMyMap, _foreignKeysMyMap,
                        _indicesMyMap)
                val _existingMyMap: TableInfo = TableInfo.read(db, "MyMap")
                if (!_infoMyMap.equals(_existingMyMap)) {
                    return RoomOpenHelper.ValidationResult(false, "MyMap(com.dallefen.haiker.model.MyMap).\n"
                                    + " Expected:\n"
                                    + _infoMyMap
                                    + "\n"
                                    + " Found:\n"
                                    + _existingMyMap)
                }
                val _columnsRecentSearch: MutableMap<String, TableInfo.Column> = HashMap(9)
                _columnsRecentSearch.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("figureId", TableInfo.Column("figureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecentSearch.put("figureType", TableInfo.Column("figureType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRecentSearch = HashSet<Nothing>(0)
                val _indicesRecentSearch = HashSet<Nothing>(0)
                val _infoRecentSearch: TableInfo = TableInfo("RecentSearch", _columnsRecentSearch,
                        _foreignKeysRecentSearch, _indicesRecentSearch)
                val _existingRecentSearch: TableInfo = TableInfo.read(db, "RecentSearch")
                if (!_infoRecentSearch.equals(_existingRecentSearch)) {
                    return RoomOpenHelper.ValidationResult(false, "RecentSearch(com.dallefen.haiker.db.model.RecentSearch).\n"
                                    + " Expected:\n"
                                    + _infoRecentSearch
                                    + "\n"
                                    + " Found:\n"
                                    + _existingRecentSearch)
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "7132a79ddf86b9315e5757aa969b5375", "97fb6a051783782dc64503421cf0c6ec")
        // false keeps the file in the normal databases directory rather than the no-backup one.
        // The factory from the builder configuration then creates the helper that actually opens
        // the file, with RoomOpenHelper as its callback.
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false)
        val _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    override fun figuresDao(): FiguresDao = _figuresDao.value

    override fun recentSearchDao(): RecentSearchDao = _recentSearchDao.value

    /**
     * Maps each DAO interface to the converter classes its implementation needs. Room reads this
     * map at initialisation to match converter instances to DAOs.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(FiguresDao::class.java, FiguresDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RecentSearchDao::class.java, RecentSearchDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No auto-migrations are declared. Both this set and the list from getAutoMigrations are
     * empty, so only migrations supplied through the builder configuration take part in version
     * changes.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations = Arrays.asList<Migration>()
        return _autoMigrations
    }
}
