/*
 * Turns the inputs of a track-creation form into a saved Track, then ends track creation. The
 * Track is built from the drawn points, a fresh random id, the chosen figure type and the given
 * photos. The recording flag is raised before saving and lowered only if saving throws, in which
 * case the error is logged and a message is shown.
 */
package com.dallefen.haiker.view

import app.util2.FontCompatCallback
import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import logging.Logger2
import org.joda.time.DateTime
import java.util.UUID

class CreateTrackAction (private val fragment:MapFragment,
                         private val trackPoints: MutableList<MapPoint>,
                         private val type:FigureType, private val callback:()->Unit) : Function4<String,String,Int,List<Photo>,Unit> {
    override fun invoke (p1:String, p2:String, p3:Int, p4:List<Photo>) {
        with(MapFragment){
            // An empty name falls back to the current date and time
            val name = p1.let{if(it.isEmpty()){DateTime.now().toString("yyyy-MM-dd HH:mm")}else p1}
            val mapViewModel = fragment.mapViewModel
            // Snapshot of the points, so later edits to the shared mutable list do not reach the
            // saved track.
            val points = trackPoints.toList()
            mapViewModel.setTrackRecording(true)
            try {
                val track = Track(UUID.randomUUID().toString(), name, p2, p3,
                        coordinates = points.toMutableList(), type = type, photos = p4)
                mapViewModel.saveToDb(listOf(track))
                mapViewModel.closeTrackCreation()
            } catch (e: Exception) {
                Logger2.log(e)
                mapViewModel.showMessage(R.string.to_accurate_to_manage_name_empty)
                mapViewModel.setTrackRecording(false)
            }
        }
        // Runs after success and failure alike, followed by a review prompt for the hosting
        // activity.
        callback.invoke()
        FontCompatCallback.maybeRequestReview(fragment.requireActivity())
    }
}
