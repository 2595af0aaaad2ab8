/*
 * Runs one of five behaviours on a single argument, chosen by the integer kind given at
 * construction, using up to three captured values whose types depend on that kind. Each branch
 * casts the captured values and the argument to the types it expects, so whoever builds the
 * callback and whoever invokes it must agree on the kind; a mismatch fails with a
 * ClassCastException at call time. Kinds 1, 4, 5 and 6 have their own branches, and every other
 * kind, including 0, takes the track-display branch. Every branch returns Unit.
 */
package app.actions

import navigation.NavigationHelper
import app.map.controller.MapController
import com.dallefen.haiker.FileType
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.import_.reader.KmlReader
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.WaypointDialog
import com.dallefen.haiker.util.WaypointIconUtils
import com.dallefen.haiker.view.FragmentAction
import com.dallefen.haiker.view.MapFragment
import com.dallefen.haiker.view.MapFragmentCallback
import com.dallefen.haiker.view.MyMapsFragment
import com.dallefen.haiker.view.TrackPointsActivity
import com.dallefen.haiker.vm.ListTrack
import ui.bindings.SearchPanelBinding
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import android.content.Context
import kotlin.jvm.internal.Ref

/**
 * Callback that runs one of several actions, chosen by [kind], on its captured values.
 */
class DispatchLambda(first: Any?, kind: Int, second: Any?, third: Any?) : (Any?) -> Any? {
  /**
   * The captured values are stored untyped, and their meaning differs per kind.
   */
  val first: Any?
  val second: Any?
  val third: Any?
  val kind: Int
  init {
    this.kind = kind
    this.first = first
    this.second = second
    this.third = third
  }
  override fun invoke(p1: Any?): Any? {
    return when (kind) {
      // An argument of 0 navigates to the track's first coordinate and any other Int to its last
      // one, so 1 picks the end point; an empty coordinate list makes first() or last() throw.
      1 -> {
        NavigationHelper.navigateTo(
            second as Context,
            (if ((p1 as Int) == 0) (first as Track).coordinates.first() else (first as
            Track).coordinates.last()), third as MapFragmentCallback)
        Unit
      }
      // The chosen icon name is written into the shared holder, so its owner sees the choice, and
      // is then previewed on the avatar image with the dialog's context and a string resource as
      // the name.
      4 -> {
        (first as Ref.ObjectRef<String>).element = p1 as String
        (second as SearchPanelBinding).avatarImage.setImageBitmap(WaypointIconUtils.getWaypointIconBlocking((third as WaypointDialog).requireContext(), p1, third.getString(2131886537)))
        Unit
      }
      // A single ExportData instance goes both to the exporter and to the FragmentAction of kind 1
      // that handles the exporter's result.
      5 -> {
        val fragment = third as MapFragment
        val data = ExportData(first as String, p1 as FileType, second as List<MapFigure>)
        fragment.mapViewModel.export.export(fragment, data) { FragmentAction(1, fragment, data)(it) }
        Unit
      }
      // The string argument is passed as the first export parameter, together with the captured
      // map's name and id and the captured file type.
      6 -> {
        val map = second as MyMap
        (first as MyMapsFragment).viewModel.exportToFile(p1 as String, map.name, third as FileType, map.id)
        Unit
      }
      else -> {
        // The captured flag tells showTrack whether this is the first load; it is cleared at the
        // end, so later calls pass false.
        val listTrack = p1 as ListTrack
        val firstLoad = second as Ref.BooleanRef
        val activity = third as TrackPointsActivity
        (first as MapController).showTrack(listTrack.track, firstLoad.element)
        activity.binding.trackName.setText(listTrack.name)
        val saveButton = activity.binding.firstToolButton
        val viewModel = activity.viewModel
        // If no track is loaded, current is null and the save button stays enabled.
        val current = viewModel.listTrack.value
        // Saving is possible only while the shown track differs from the saved one
        saveButton.isEnabled = !(current != null && viewModel.savedHash == current.track.hashCode())
        // Undo is enabled only while the undo stack holds entries.
        activity.binding.thirdToolButton.isEnabled = !activity.viewModel.undoStack.isEmpty()
        firstLoad.element = false
        Unit
      }
    }
  }
}
