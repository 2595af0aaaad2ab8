/*
 * Runs one search. Text that parses as coordinates yields a single CoordinateResult. Otherwise,
 * local figure matches are wrapped as items and handed, along with the Places request, to a
 * PlaceDetailsCallback. Any exception becomes an error message and clears the loading flag.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.util.coordinates.CoordinateConverter
import com.dallefen.haiker.util.coordinates.CoordinateParser
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient

internal suspend fun SearchViewModel.searchCoroutine(
    query: String,
    placesClient: PlacesClient,
    sessionToken: AutocompleteSessionToken
) {
    try {
        // Try coordinate parsing first
        val coordinateResult = CoordinateParser.parse(query)?.let { parsed ->
            val mapPoint = CoordinateConverter.toDecimalDegrees(parsed).let { (lat, lon) -> MapPoint(lat, lon) }
            CoordinateResult(
                point = mapPoint,
                originalFormat = query,
                formatType = parsed::class.java.simpleName.replace("Format", "")
            )
        }

        // If coordinates found, show only that
        if (coordinateResult != null) {
            // The coordinate hit replaces the recent-searches list and returns before loading is
            // set, so no Places request is made.
            mutableRecentSearches.value = listOf(SearchResultItem(coordinateResult))
            return
        }

        // Show loading state
        mutableIsLoading.value = true

        // Search local figures immediately
        val figureResults = searchLocalFigures(query)
        val initialItems = figureResults.map { SearchResultItem(it) }

        // Search the Places API, handing over the local results
        fetchPlacePredictions(
            query,
            placesClient,
            sessionToken,
            PlaceDetailsCallback(1, initialItems, this)
        )

    } catch (e: Exception) {
        // Loading is also reset here, so a failed search does not leave the view busy.
        mutableError.value = e.localizedMessage
        mutableIsLoading.value = false
    }
}
