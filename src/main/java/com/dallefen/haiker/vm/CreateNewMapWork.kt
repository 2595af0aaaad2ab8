/*
 * Builds a map from the given name and stores it through the maps DAO.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

internal suspend fun MyMapsViewModel.createNewMapWork(name: String){
    val map = MyMap(name = name)
    mapsRepository.dao.insertGroup(map)
}
