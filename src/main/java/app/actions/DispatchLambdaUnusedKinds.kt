package app.actions

import navigation.NavigationHelper
import app.koin.modules.MapPointActions
import app.map.controller.MapController
import com.dallefen.haiker.FileType
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.import_.reader.KmlReader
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
 * The kinds of DispatchLambda that nothing constructs: their bodies stand inlined in Backup,
 * KmlReader and the map screen. Left out of the build (README).
 */
class DispatchLambdaUnusedKinds(val first: Any?, val kind: Int, val second: Any?, val third: Any?) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return when (kind) {
      0 -> Backup.writePhotoEntry(first as Backup, second as ZipOutputStream,
          third as ByteArray, p1 as Photo)
      2 -> {
        val action: (MapPoint) -> Unit = first as (MapPoint) -> Unit
        val point: MapPoint = second as MapPoint
        val context: Context = third as Context
        // Only 0 and 1 act; any other p1 does nothing.
        when ((p1 as Int)) {
          0 -> action.invoke(point)
          1 -> MapPointActions(context).open(point)
          else -> {}
        }
        Unit
      }
      3 -> KmlReader.processZipEntry(first as KmlReader, second as ZipInputStream, third as Ref.BooleanRef,
          p1 as ZipEntry)
      else -> Unit
    }
  }
}
