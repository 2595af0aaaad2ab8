package com.dallefen.haiker.di

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

// Seeds a newly created database with a default map
internal class DefaultDataCallback : RoomDatabase.Callback() {

    /**
     * Runs only when the database file is first created, never after a migration.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        // Inserted before onCreate returns, so the first query (the map screen's map 1) finds it;
        // launched apart, it could land before Room tracks changes, leaving the screen without it.
        db.execSQL("INSERT INTO MyMap (name) values ('My Map')")

    }
}
