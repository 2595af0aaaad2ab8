package com.dallefen.haiker.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.dallefen.haiker.db.model.RecentSearch

import kotlinx.coroutines.flow.Flow

@Dao
interface RecentSearchDao {

    /**
     * The newest searches first; the flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM RecentSearch ORDER BY timestamp DESC LIMIT 10")
    fun getRecentSearches(): Flow<List<RecentSearch>>

    @Insert
    fun addSearch(search: RecentSearch)

    @Query("DELETE FROM RecentSearch")
    fun clearHistory()
}
