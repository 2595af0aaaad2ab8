package showcase

/** Told when a guided tour (tour.ToolbarTour) ends: every step seen, or dismissed early. */
interface ShowcaseListener {
    fun onDone()
    fun onCancelled()
}
