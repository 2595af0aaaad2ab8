/*
 * Turns a chosen search result into a RecentSearch row and stores it through recentSearchDao. Each
 * result kind gets its own Type. Places and coordinates keep a location, while figures keep only
 * the id and type that SearchClickListener later turns back into a FigureTarget.
 */
package com.dallefen.haiker.search

import android.content.Context

import com.dallefen.haiker.R
import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.model.AppFigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.search.FigureResult

internal fun SearchViewModel.saveRecentSearchCoroutine(
    result: SearchResult,
    mapPoint: MapPoint?,
    context: Context
) {
    val now = System.currentTimeMillis()
    // PLACE takes its coordinates only from mapPoint, so both stay null when mapPoint is null.
    // COORDINATE falls back to the parsed point, so it always has a location. Passing null to
    // getPrimaryText and getSecondaryText asks for plain text without match styling.
    val search = when (result) {
        is PlaceResult -> RecentSearch(
            timestamp = now,
            type = RecentSearch.Type.PLACE,
            name = result.prediction.getPrimaryText(null).toString(),
            description = result.prediction.getSecondaryText(null).toString(),
            latitude = mapPoint?.latitude,
            longitude = mapPoint?.longitude,
            figureId = null,
            figureType = null
        )
        is CoordinateResult -> RecentSearch(
            timestamp = now,
            type = RecentSearch.Type.COORDINATE,
            name = result.originalFormat,
            description = result.formatType,
            latitude = mapPoint?.latitude ?: result.point.latitude,
            longitude = mapPoint?.longitude ?: result.point.longitude,
            figureId = null,
            figureType = null
        )
        is FigureResult -> RecentSearch(
            timestamp = now,
            type = RecentSearch.Type.FIGURE,
            name = result.figure.figureName,
            description = result.figure.figureDescription.ifEmpty {
                // An empty figure description is replaced by its type's default label, so the row
                // always has text. For example, a Track with an empty description is saved with
                // default_track_name's string.
                when (result.figure.appFigureType) {
                    AppFigureType.Waypoint -> context.getString(R.string.default_waypoint_name)
                    AppFigureType.Track -> context.getString(R.string.default_track_name)
                    AppFigureType.Area -> context.getString(R.string.default_area_name)
                }
            },
            latitude = null,
            longitude = null,
            figureId = result.figure.id,
            figureType = result.figure.appFigureType
        )
    }
    recentSearchDao.addSearch(search)
}
