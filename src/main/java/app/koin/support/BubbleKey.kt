package app.koin.support

/** Key of a cached elevation bubble in [MarkerBubbles]: the point's time in milliseconds and its elevation. */
data class BubbleKey(val time: Long?, val elevation: Double)
