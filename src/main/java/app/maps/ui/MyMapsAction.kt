package app.maps.ui

/**
 * What a row of the My maps list asks for (MapCountsAdapter to MyMapsActionHandler kind 3).
 */
abstract class MyMapsAction
