package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

/**
 * An ImportAction carrying the MyMap whose figures list is opened.
 */
data class OpenMapFiguresList(
    val map: MyMap
) : ImportAction()
