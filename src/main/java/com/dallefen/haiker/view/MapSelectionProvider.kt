/*
 * Supplies values to MapSelectionBottomSheet on request, with target choosing the job. Target 0
 * builds the online maps adapter, wired to MapSelectionHandler target 2. Target 2 builds the
 * offline maps adapter, wired to target 3. The other targets perform an action and return Unit: 1
 * and any unmatched value report TypeSelection(0), and 3 dismisses the sheet and reports
 * DownloadSelection.
 */
package com.dallefen.haiker.view

import app.maps.ui.MapListAdapter2
import app.maps.ui.MapTypeAdapter
import app.util2.DialogUtils
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.MapsListProvider
import com.dallefen.haiker.tiles.OfflineMapType
import com.dallefen.haiker.tiles.SelectedMapType
import java.io.File

class MapSelectionProvider(
    private val sheet: MapSelectionBottomSheet,
    private val target: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        val selectedId: Any?
        val maps: MutableList<MapType?>
        val handler: MapSelectionHandler

        when (this.target) {
            0 -> {
                // The stored online id is passed as the selected entry only while Online is the
                // selected type; otherwise null is passed.
                val selectedId = if (sheet.preferences.selectedMapType == SelectedMapType.Online) {
                    sheet.preferences.onlineMapId
                } else {
                    null
                }
                // The list comes from MapsListProvider, given the saved custom overlays.
                val allMaps = MapsListProvider.getAllMaps(sheet.preferences.customOverlays)
                val handler = MapSelectionHandler(sheet, 2)
                return MapTypeAdapter(selectedId, allMaps, handler)
            }

            1 -> {
                sheet.onMapTypeSelected?.invoke(TypeSelection(0))
                return Unit
            }

            2 -> {
                // In offline mode the stored file path is the selected key; while another type is
                // active, an empty string is passed instead.
                selectedId = if (sheet.preferences.selectedMapType == SelectedMapType.Offline) {
                    sheet.preferences.offlineMapPath
                } else {
                    ""
                }
                // Offline maps are listed only for pro users. A non-pro user, a missing folder, or
                // a folder that listFiles returns null for each yields an empty list.
                if (sheet.cryptoPreferences.isPro) {
                    val folder = DialogUtils.getMapsFolder(sheet.requireContext())
                    if (!folder.exists()) {
                        maps = emptyList<MapType>().toMutableList()
                    } else {
                        val files = folder.listFiles()
                        if (files != null) {
                            val mapFiles = ArrayList<File>()
                            // Only files whose extension is exactly map are kept. The match is
                            // case-sensitive, so trail.map is listed and trail.MAP is skipped.
                            for (element in files) {
                                if (element.extension == "map") {
                                    mapFiles.add(element)
                                }
                            }
                            maps = ArrayList<MapType?>(
                                mapFiles.size
                            )
                            // Each file becomes an OfflineMapType with its base name in both name
                            // fields and its absolute path as the key; a file alps.map gives alps,
                            // alps and its full path.
                            for (file in mapFiles) {
                                maps.add(
                                    OfflineMapType(
                                        file.nameWithoutExtension,
                                        file.nameWithoutExtension,
                                        2131230978,
                                        path = file.absolutePath
                                    )
                                )
                            }
                        } else {
                            maps = emptyList<MapType?>().toMutableList()
                        }
                    }
                } else {
                    maps = emptyList<MapType?>().toMutableList()
                }
                handler = MapSelectionHandler(sheet, 3)
                return MapListAdapter2(
                    selectedId as String,
                    maps as List<Any>,
                    handler
                )
            }

            3 -> {
                // The sheet is dismissed before DownloadSelection is reported.
                sheet.dismiss()
                sheet.onMapTypeSelected?.invoke(DownloadSelection)
                return Unit
            }

            else -> {
                sheet.onMapTypeSelected?.invoke(TypeSelection(0))
                return Unit
            }
        }
    }
}
