package app.maps.ui

/** A cell of the photo grid (PhotoGridAdapter kind 0): a photo or the action cell. */
sealed class GridItem
