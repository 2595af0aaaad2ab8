/*
 * Looks up duplicate figures on a map and posts DuplicatesFound or DuplicatesNone, or shows an
 * error message when the lookup returns null.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R

internal suspend fun MapViewModel.findDuplicatesBlock(mapId: Int) {
    setTrackRecording(true)
    val duplicates = duplicatesHandler.getDuplicateFigures(mapId)
    when {
        // null is handled apart from an empty list: null shows an error, while an empty list posts
        // DuplicatesNone.
        duplicates == null ->
            showMessage(R.string.error_incomplete_task)

        duplicates.isNotEmpty() ->
            trackCreationEvents.postValue(DuplicatesFound(duplicates))

        else ->
            trackCreationEvents.postValue(DuplicatesNone)
    }
    setTrackRecording(false)
}
