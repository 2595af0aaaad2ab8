/*
 * Applies photo changes to a WaypointDialog's photo list according to kind, and refreshes the
 * dialog's photo list after each change.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.model.Photo

class WaypointPhotoHandler(private val dialog: WaypointDialog, private val kind: Int) :
    Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (kind) {
            // Kind 0 removes one photo; any other kind appends the whole list that was given.
            0 -> {
                val photo = value as Photo
                dialog.photos.remove(photo)
                dialog.refreshPhotoList()
            }

            else -> {
                val newPhotos = value as List<Photo>
                dialog.photos.addAll(newPhotos)
                dialog.refreshPhotoList()
                // Only additions are logged, through the dialog's waypointHelper.
                AnalyticsLogger.logAction(
                    dialog.waypointHelper,
                    Fa.WaypointAction.AddPhotoInDialog
                )
            }
        }
    }
}
