/*
 * Applies photo changes to a TrackDialog's photo list according to kind, and resubmits the list
 * after each change.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.model.Photo

class TrackPhotoHandler(private val dialog: TrackDialog, private val kind: Int) :
    Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (kind) {
            // Kind 0 removes one photo; any other kind appends a list of photos and logs the
            // addition, which removal does not.
            0 -> {
                val photo = value as Photo
                dialog.photos.remove(photo)
                dialog.submitPhotos()
            }

            else -> {
                val newPhotos = value as List<Photo>
                dialog.photos.addAll(newPhotos)
                dialog.submitPhotos()
                AnalyticsLogger.logAction(dialog.repository, Fa.TrackAction.AddPhotoInDialog)
            }
        }
    }
}
