package app.maps.ui

/** The grid's action cell (add photos). */
object LabelItem : GridItem()
