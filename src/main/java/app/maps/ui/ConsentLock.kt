package app.maps.ui

/** The strip's add tile, shown first: a tap asks for new photos. */
object ConsentLock : StripItem()
