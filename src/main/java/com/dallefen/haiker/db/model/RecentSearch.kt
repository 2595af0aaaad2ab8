package com.dallefen.haiker.db.model

import com.dallefen.haiker.model.AppFigureType

/**
 * A search the user opened. Places and coordinates keep their position, figures their id and
 * type; the other fields of each kind stay null.
 */
data class RecentSearch(
    val id: Long = 0,
    val timestamp: Long,
    val type: Type,
    val name: String,
    val description: String?,
    val latitude: Double?,
    val longitude: Double?,
    val figureId: String?,
    val figureType: AppFigureType?
) {
    enum class Type {
        PLACE,
        COORDINATE,
        FIGURE
    }
}
