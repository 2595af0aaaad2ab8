/*
 * Handles replies to the Places calls as a function object, where cbId decides what target, extra
 * and p1 must be. With 0 they are the SearchFragment, the picked AutocompletePrediction and a
 * FetchPlaceResponse, and the fetched point goes to the map. With any other cbId they are the list
 * already shown, the SearchViewModel and the new place items, which SearchFragmentCallback's last
 * branch builds.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.vm.OpenSearchPoint
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

// cbId 0: opens a fetched place; otherwise appends place results to the current search results
class PlaceDetailsCallback(
    private val cbId: Int,
    private val target: Any,
    private val extra: Any,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (cbId) {
            0 -> {
                val fragment = target as SearchFragment
                val prediction = extra as AutocompletePrediction
                val response = p1 as FetchPlaceResponse
                val place = response.place
                // With no latLng, nothing happens: no event is sent, nothing is saved and popBackStack() is
                // not called.
                place.latLng?.run {
                    val point = MapPoint(latitude, longitude)
                    fragment.sharedViewModel.sendEvent(
                        OpenSearchPoint(
                            point
                        )
                    )
                    val viewModel = fragment.viewModel
                    // Read before popBackStack() below, since requireContext() throws once the
                    // fragment is detached and the coroutine may run after that.
                    val context = fragment.requireContext()
                    val placeResult = PlaceResult(prediction)
                    viewModel.viewModelScope.launch(Dispatchers.IO + NonCancellable) {
                        // Unlike the figure and coordinate saves in SearchFragmentCallback, this
                        // save also passes the fetched point as userPoint.
                        saveRecentSearch(
                            viewModel = viewModel,
                            context = context,
                            searchResult = placeResult,
                            userPoint = point,
                        )
                    }
                    fragment.parentFragmentManager.popBackStack()
                }
            }

            else -> {
                val figures = target as List<SearchListItem>
                val vm = extra as com.dallefen.haiker.search.SearchViewModel
                // Example: two items in target and three places in p1 give five items, the stored
                // ones first; both empty give an empty list.
                val newList = figures + (p1 as List<SearchListItem>)
                vm.mutableRecentSearches.value = newList
                vm.mutableIsLoading.postValue(false)
                // Only an empty merge sets mutableResults to true; nothing here sets it back to
                // false.
                if (newList.isEmpty()) {
                    vm.mutableResults.value = true
                }
            }
        }
    }
}
