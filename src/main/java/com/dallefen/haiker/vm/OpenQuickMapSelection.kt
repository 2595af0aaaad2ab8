/*
 * View action that hands the view a plain list of maps.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

data class OpenQuickMapSelection(val maps: List<MyMap>) : ViewAction()
