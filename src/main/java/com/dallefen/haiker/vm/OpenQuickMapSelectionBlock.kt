/*
 * Loads all map groups and posts them as an OpenQuickMapSelection event.
 */
package com.dallefen.haiker.vm

internal suspend fun MapViewModel.openQuickMapSelectionBlock() {
    val maps = myMapsRepository.dao.getAllGroups()
    trackCreationEvents.postValue(OpenQuickMapSelection(maps))
}
