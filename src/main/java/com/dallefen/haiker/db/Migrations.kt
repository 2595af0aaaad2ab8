package com.dallefen.haiker.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The schema steps up to version 7, the schema AppDatabase_Impl creates. Version 1 held Track
 * (id, name, description, color, groupId, coordinates), WayPoint (id, groupId, name, description,
 * coordinate, color, icon) and MyMap (id, name); each step adds what the next version has, with
 * defaults that fit the rows already stored.
 */
object Migrations {

    /**
     * Creation time of each figure; rows stored before it get 0.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `Track` ADD COLUMN `createdAt` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `WayPoint` ADD COLUMN `createdAt` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Visibility of each figure; everything stored so far stays shown.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `Track` ADD COLUMN `isVisible` INTEGER NOT NULL DEFAULT 1")
            db.execSQL("ALTER TABLE `WayPoint` ADD COLUMN `isVisible` INTEGER NOT NULL DEFAULT 1")
        }
    }

    /**
     * Areas are stored in the Track table too; the tracks stored so far are tracks.
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `Track` ADD COLUMN `type` TEXT NOT NULL DEFAULT 'Track'")
        }
    }

    /**
     * Photos of waypoints, as a JSON array; none so far.
     */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `WayPoint` ADD COLUMN `photos` TEXT NOT NULL DEFAULT '[]'")
        }
    }

    /**
     * Photos of tracks and areas, as a JSON array; none so far.
     */
    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `Track` ADD COLUMN `photos` TEXT NOT NULL DEFAULT '[]'")
        }
    }

    /**
     * The recent searches of the search screen.
     */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSearch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `latitude` REAL, `longitude` REAL, `figureId` TEXT, `figureType` TEXT)")
        }
    }
}
