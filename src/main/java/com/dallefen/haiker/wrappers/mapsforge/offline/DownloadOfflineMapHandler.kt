/*
 * Renders each ViewState on the download screen, showing exactly one of the loading view, the map
 * list or the error layout. A list state also stores the items on the activity for back navigation
 * and refreshes the adapter. An error state wires the retry button to that state's retry lambda.
 */
package com.dallefen.haiker.wrappers.mapsforge.offline

import com.dallefen.haiker.R
import extensions.hide
import extensions.show

class DownloadOfflineMapHandler constructor(private val activity : DownloadOfflineMapActivity)
    : (ViewState) -> Unit {

    override fun invoke(state: ViewState) {
        when (state) {
            is LoadingState -> {
                activity.binding.loading.root.show()
                activity.binding.mapList.hide()
                activity.binding.errorLayout.hide()
            }
            is MapListState -> {
                activity.binding.loading.root.hide()
                activity.binding.mapList.show()
                activity.binding.errorLayout.hide()

                val mapItems = state.items
                activity.mapItems = mapItems
                val name = state.name
                activity.adapter.items = mapItems
                activity.adapter.notifyDataSetChanged()

                // An empty name, or the back entry's "...", falls back to the generic download
                // title.
                if (name == "" || name == "...") activity.setTitle(activity.getString(R.string.mapDownload))
                else activity.setTitle(name)
            }
            is ErrorState -> {
                activity.binding.loading.root.hide()
                activity.binding.mapList.hide()
                activity.binding.errorLayout.show()
                activity.binding.errorText.text = state.message
                activity.binding.retryButton.setOnClickListener { state.retry() }
                // With no items, a later back press finds no Back entry and leaves the screen.
                activity.mapItems = emptyList()
            }
        }
    }

}
