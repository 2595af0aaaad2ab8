package com.dallefen.haiker.view

import com.dallefen.haiker.FileType
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.model.MyMap

/**Helper class:
 * action handler for menu inside each of the maps in MyMapsAdapter
 */
class MyMapItemAction(
	private val map: MyMap, private val fragment: MyMapsFragment,
	val type: Int
) : Function1<Any, Unit> {
	override fun invoke(p1: Any) {
		when (type) {
			0 -> {
				// The map is saved with the new name.
				fragment.viewModel.updateMap(map.copy(name = p1 as String))
			}
			else -> {
				val fileType = p1 as FileType
				// The exporter receives an empty item list only to ask for the file; the export of the
				// map's figures to the chosen file runs in the trailing lambda.
				fragment.viewModel.exporter.export(
					fragment,
					ExportData(map.name, fileType, emptyList())
				) {
					fragment.viewModel.exportToFile(
						it,
						map.name,
						fileType,
						map.id
					)
				}
			}
		}
	}
}
