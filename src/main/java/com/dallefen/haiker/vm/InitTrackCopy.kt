/*
 * View action pairing one track with a list of maps for the view.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.MyMap

data class InitTrackCopy(val track: Track, val maps: List<MyMap>) : ViewAction()
