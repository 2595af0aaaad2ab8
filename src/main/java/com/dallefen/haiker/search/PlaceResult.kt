/*
 * Wraps a Places autocomplete prediction as a search result.
 */
package com.dallefen.haiker.search

import com.google.android.libraries.places.api.model.AutocompletePrediction

data class PlaceResult(
    val prediction: AutocompletePrediction
) : SearchResult()
