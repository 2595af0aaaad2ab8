package com.dallefen.haiker.search

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.db.RecentSearchDao
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.dallefen.haiker.repository.FiguresRepository

class SearchViewModel(
    internal val figuresRepository: FiguresRepository,
    internal val recentSearchDao: RecentSearchDao
): ViewModel() {
    val mutableRecentSearches = MutableLiveData<List<SearchListItem>>()
    val recentSearches: MutableLiveData<List<SearchListItem>> = mutableRecentSearches
    val mutableIsLoading = MutableLiveData<Boolean>()
    val isLoading: MutableLiveData<Boolean> = mutableIsLoading
    val mutableError = MutableLiveData<String?>()
    val error: MutableLiveData<String?> = mutableError
    internal var lastResult: List<MapFigure>? = null
    val mutableResults = MutableLiveData<Boolean>()
    val results: MutableLiveData<Boolean> = mutableResults
    private var loadJob: Job? = null
    /**
     * Public and starts at -1; while it stays -1, searchLocalFigures returns nothing.
     */
    var searchGeneration = -1
    /**
     * The text searched last; while it is blank the list shows the recent searches.
     */
    internal var query = ""
    internal var recentSearchItems: List<SearchListItem> = emptyList()
    private var searchJob: Job? = null


    init {
        loadJob?.cancel()
        // Kept in loadJob so onCleared can cancel the recent-searches load if it is still running.
        loadJob = viewModelScope.launch {
            loadRecentSearchesCoroutine()
        }
    }

    /**
     * Search local figures matching the query
     */
    suspend fun searchLocalFigures(query: String): List<SearchResult> {
        if (searchGeneration == -1) {
            return emptyList()
        }
        // Filled in place by loadLocalFigures inside withContext(Dispatchers.IO); it is read only after
        // that block returns.
        val allResults = mutableListOf<SearchResult>()

        withContext(Dispatchers.IO) {
            filterLocalFigures(query, allResults)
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
        // The predictions become place rows (SearchFragmentCallback's last role) and go to callback.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener<FindAutocompletePredictionsResponse> { response ->
            SearchFragmentCallback(callback, 6)(response)
        })

        // On failure, the listener passes an empty list and sets error and loading state.
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD,
            AutocompleteFailureListener(callback, this))
    }

    /**
     * Searches the text: a blank text shows the recent searches again, any other text runs a new
     * search in place of the one still running.
     */
    fun search(query: String, placesClient: PlacesClient, sessionToken: AutocompleteSessionToken?) {
        this.query = query
        searchJob?.cancel()
        mutableResults.value = false
        mutableError.value = null
        if (query.isBlank()) {
            mutableIsLoading.value = false
            mutableRecentSearches.value = recentSearchItems
            return
        }
        searchJob = viewModelScope.launch {
            searchCoroutine(query, placesClient, sessionToken ?: AutocompleteSessionToken.newInstance())
        }
    }

    /**
     * The map whose figures the search looks through; its figures are read once, here.
     */
    fun setCurrentMap(mapId: Int) {
        searchGeneration = mapId
        viewModelScope.launch(Dispatchers.IO) {
            setCurrentMapCoroutine()
        }
    }

    fun clearSearchHistory() {
        clearSearchHistoryCoroutine()
    }

    override fun onCleared() {
        loadJob?.cancel()
    }
}

/**
 * Stores the chosen result as a recent search. userPoint is the position of a place, known only
 * once its details are fetched.
 */
internal fun saveRecentSearch(
    viewModel: SearchViewModel,
    context: Context,
    searchResult: SearchResult,
    userPoint: MapPoint? = null,
) {
    viewModel.saveRecentSearchCoroutine(searchResult, userPoint, context)
}
