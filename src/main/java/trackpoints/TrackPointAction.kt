package trackpoints

/**
 * What a row of the track points list reports to the screen: a selection, a delete or copy of a
 * point, the start of multi-selection, or the pro offer.
 */
abstract class TrackPointAction
