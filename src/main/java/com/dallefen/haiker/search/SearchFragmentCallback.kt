/*
 * Routes the search screen's callbacks through one function object: cbId picks the branch and
 * fixes what target and p1 must be, and a wrong type fails at the cast. Branches 0 and 1 act on a
 * picked live result or recent entry. Branches 2 to 5 put a list, two flags and a message onto the
 * screen. The last branch turns Places predictions into list items for a PlaceDetailsCallback.
 * Picks that close the screen start the save or send the map event first, then call
 * popBackStack().
 */
package com.dallefen.haiker.search

import android.view.View
import android.widget.Toast
import com.dallefen.haiker.vm.OpenMapFigure
import com.dallefen.haiker.vm.OpenSearchPoint
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

// Callbacks of the search screen; cbId selects which one this instance is
internal class SearchFragmentCallback(
    private val target: Any,
    private val cbId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (cbId) {
            0 -> {
                val f = target as SearchFragment
                val result = p1 as SearchResult
                when (result) {
                    is FigureResult -> {
                        val viewModel = f.viewModel
                        // Read here, before popBackStack() below, because requireContext() throws
                        // once the fragment is detached.
                        val context = f.requireContext()
                        // The save runs apart from the view model's job, so closing the search,
                        // which clears its view model, does not cancel it.
                        viewModel.viewModelScope.launch(Dispatchers.IO + NonCancellable) {
                            saveRecentSearch(
                                viewModel = viewModel,
                                context = context,
                                searchResult = result,
                            )
                        }
                        f.sharedViewModel.sendEvent(
                            OpenMapFigure(
                                result
                                    .figure
                            )
                        )
                        f.parentFragmentManager.popBackStack()
                    }

                    is CoordinateResult -> {
                        val viewModel = f.viewModel
                        val context = f.requireContext()
                        viewModel.viewModelScope.launch(Dispatchers.IO + NonCancellable) {
                            saveRecentSearch(
                                viewModel = viewModel,
                                context = context,
                                searchResult = result,
                            )
                        }
                        f.sharedViewModel.sendEvent(
                            OpenSearchPoint(
                                result
                                    .point
                            )
                        )
                        f.parentFragmentManager.popBackStack()
                    }

                    is PlaceResult -> {
                        // Only LAT_LNG is requested, so the fetched Place carries just the
                        // coordinates that PlaceDetailsCallback turns into a map point.
                        val placeFields = listOf(Place.Field.LAT_LNG)
                        val request = FetchPlaceRequest.newInstance(result.prediction.placeId, placeFields)
                        // Only a success listener is added, so a failed fetch shows nothing and
                        // leaves the screen open. On success, PlaceDetailsCallback with cbId 0
                        // gets the response together with the original prediction, which it stores
                        // as the recent search.
                        f.placesClient
                            .fetchPlace(request)
                            .addOnSuccessListener(
                                OnSuccessListener<com.google.android.libraries.places.api.net.FetchPlaceResponse>(
                                    PlaceDetailsCallback(
                                        0,
                                        f,
                                        result
                                            .prediction
                                    )
                                )
                            )
                    }
                }
            }

            1 -> {
                val f = target as SearchFragment
                val recentResult = p1 as RecentResult
                // Recent searches open only when isPro is true. Otherwise the ad load and the same
                // popBackStack() call as clickListener 1 run instead.
                if (f.sharedViewModel.cryptoPreferences.isPro) {
                    // FigureTarget opens through a coroutine in the fragment's lifecycleScope, and
                    // this branch calls no popBackStack() for it. CoordinateTarget sends the point
                    // and closes at once.
                    when (recentResult) {
                        is FigureTarget -> {
                            f.lifecycleScope.launch {
                                f.openRecentFigure(
                                    recentResult
                                )
                            }
                        }

                        is CoordinateTarget -> {
                            f.sharedViewModel.sendEvent(
                                OpenSearchPoint(
                                    recentResult
                                        .point
                                )
                            )
                            f.parentFragmentManager.popBackStack()
                        }
                    }
                } else {
                    f.sharedViewModel.loadAd(
                        f.requireContext(),
                        f.getString(2131886658),
                        true,
                    )
                    f.parentFragmentManager.popBackStack()
                }
            }

            2 -> {
                val f = target as SearchFragment
                val list = p1 as List<SearchListItem>
                val adapter = f.searchAdapter
                // items is replaced whole, and notifyDataSetChanged() redraws every row, because
                // the adapter computes no diff.
                adapter.items = list
                adapter.notifyDataSetChanged()
                // Example: a list holding only SearchResultItem entries, or an empty list, hides
                // the header; one RecentSearchItem anywhere shows it.
                f.binding.recentSearchesHeader.visibility =
                    if (list.any { it is RecentSearchItem }) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            3 -> {
                val f = target as SearchFragment
                // p1 must be a non-null Boolean; the cast fails on null, and the same holds in
                // branch 4.
                f.binding.progressBar.visibility =
                    if (p1 as Boolean) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            4 -> {
                val f = target as SearchFragment
                f.binding.noResultsText.visibility =
                    if (p1 as Boolean) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            5 -> {
                val f = target as SearchFragment
                // A null message is skipped, so no empty toast appears.
                val message = p1 as String?
                if (message != null) {
                    Toast.makeText(
                        f.requireContext(),
                        message,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            else -> {
                // Here target is the PlaceDetailsCallback that holds the list shown so far, not
                // the fragment.
                val onPredictions = target as PlaceDetailsCallback
                // Each prediction is wrapped twice, first as a PlaceResult and then as a
                // SearchResultItem, keeping the Places order. Zero predictions give an empty list,
                // which still reaches the callback.
                val results = (p1 as FindAutocompletePredictionsResponse).autocompletePredictions
                    .map(
                        ::PlaceResult
                    ).map(
                        ::SearchResultItem
                    )
                // For a PlaceDetailsCallback built with a non-zero cbId, this adds the place items
                // after its stored list.
                onPredictions(results)
            }
        }
    }
}
