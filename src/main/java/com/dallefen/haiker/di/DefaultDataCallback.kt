package com.dallefen.haiker.di

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Seeds a newly created database with a default map
internal class DefaultDataCallback : RoomDatabase.Callback() {

    /**
     * Runs only when the database file is first created, never after a migration.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        // The insert is launched asynchronously, so the default map may not exist yet when
        // onCreate returns.
        CoroutineScope(Dispatchers.IO).launch { db.execSQL("INSERT INTO MyMap (name) values ('My Map')") }

    }
}
