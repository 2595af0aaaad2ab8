/*
 * Writes the changed map back through the maps DAO's update call.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

internal suspend fun MyMapsViewModel.updateMapWork(map: MyMap){
    mapsRepository.dao.updateMyMap(map)
}
