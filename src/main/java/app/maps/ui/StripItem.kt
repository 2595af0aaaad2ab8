package app.maps.ui

/** A cell of the photo strip (PhotoGridAdapter kind 1): the add tile or a photo. */
sealed class StripItem
