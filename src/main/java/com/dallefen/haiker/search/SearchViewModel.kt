package com.dallefen.haiker.search

import androidx.lifecycle.J_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.db.RecentSearchDao
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import kotlinx.coroutines.Job
import kotlinx.coroutines.L_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.dallefen.haiker.repository.FiguresRepository

class SearchViewModel(
    private val figuresRepository: FiguresRepository,
    private val recentSearchDao: RecentSearchDao
): ViewModel() {
    val mutableRecentSearches = J_2<List<RecentSearch>>()
    val recentSearches: J_2<List<RecentSearch>> = mutableRecentSearches
    val mutableIsLoading = J_2<Boolean>()
    val isLoading: J_2<Boolean> = mutableIsLoading
    val mutableError = J_2<String?>()
    val error: J_2<String?> = mutableError
    private var lastResult: Any? = null
    val mutableResults = J_2<List<SearchResult>>()
    val results: J_2<List<SearchResult>> = mutableResults
    private var loadJob: Job? = null
    /**
     * Public and starts at -1; while it stays -1, searchLocalFigures returns nothing.
     */
    var searchGeneration = -1


    init {
        loadJob?.cancel()
        // Kept in loadJob so onCleared can cancel the recent-searches load if it is still running.
        loadJob = viewModelScope.launch {
            mutableRecentSearches.k(recentSearchDao.getRecentSearches())
        }
    }

    /**
     * Search local figures matching the query
     */
    suspend fun searchLocalFigures(query: String): List<SearchResult> {
        if (searchGeneration == -1) {
            return emptyList()
        }
        // Filled in place by loadLocalFigures inside withContext(L_2.b); it is read only after
        // that block returns.
        val allResults = mutableListOf<SearchResult>()

        withContext(L_2.b) {
            loadLocalFigures(query, allResults)
        }

        // Capped at 10; with 25 matches, only the first 10 come back.
        return allResults.take(10)
    }

    /**
     * Fetch location predictions from Google API
     */
    fun fetchPlacePredictions(
        query: String,
        placesClient: PlacesClient,
        sessionToken: AutocompleteSessionToken,
        callback: PlaceDetailsCallback
    ) {
        // The session token groups these predictions with a later place lookup in one Places
        // session.
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setSessionToken(sessionToken)
            .build()

        val task = placesClient.findAutocompletePredictions(request)

        // Both listeners run on the main thread, so the callback and state updates happen there.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { response ->
            callback(response.autocompletePredictions.map { PlaceResult(it) })
        }

        // On failure, the listener passes an empty list and sets error and loading state.
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD,
            AutocompleteFailureListener(callback, this))
    }

    override fun onCleared() {
        loadJob?.cancel()
    }
}
