package com.dallefen.haiker.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint

/**
 * The app's database, opened by name "app-db.db". AppDatabase_Impl holds the schema and builds the
 * DAOs; Migrations holds the steps from the older versions.
 */
@Database(entities = [Track::class, WayPoint::class, MyMap::class, RecentSearch::class], version = 7)
abstract class AppDatabase : RoomDatabase() {
    abstract fun figuresDao(): FiguresDao

    abstract fun recentSearchDao(): RecentSearchDao
}
