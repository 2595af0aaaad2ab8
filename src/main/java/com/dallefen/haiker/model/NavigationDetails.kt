package com.dallefen.haiker.model

/**
 * Navigation to a point: pointTo is the destination, pointFrom the current position once it is
 * known.
 */
sealed class NavigationDetails {
    abstract val pointFrom: MapPoint?
    abstract val pointTo: MapPoint

    /**
     * No position yet, so no route is drawn.
     */
    data class WaitingForLocation(override val pointTo: MapPoint) : NavigationDetails() {
        override val pointFrom: MapPoint?
            get() = null
    }

    data class Distance(
        override val pointFrom: MapPoint,
        override val pointTo: MapPoint,
        val formattedDistance: String
    ) : NavigationDetails()
}
