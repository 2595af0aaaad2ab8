/*
 * On a failed place-prediction request, this hands the callback an empty list, posts the error
 * message to the view model and stops the loading state.
 */
package com.dallefen.haiker.search

import com.google.android.gms.tasks.OnFailureListener

class AutocompleteFailureListener(
    private val callback: PlaceDetailsCallback,
    private val viewModel: SearchViewModel
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        callback(emptyList<SearchListItem>())
        viewModel.mutableError.postValue(e.localizedMessage)
        viewModel.mutableIsLoading.postValue(false)
    }
}
