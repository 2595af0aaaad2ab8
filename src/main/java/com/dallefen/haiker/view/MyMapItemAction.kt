package com.dallefen.haiker.view

import com.dallefen.haiker.FileType
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.model.MyMap
import kotlin.jvm.functions.Function1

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
				// The map is changed in place and then persisted.
				map.name = p1 as String
				fragment.viewModel.updateMap(map)
			}
			else -> {
				val fileType = p1 as FileType
				// The exporter receives an empty item list; the actual export runs in the trailing
				// lambda.
				fragment.viewModel.exporter.export(
					fragment,
					ExportData(map.name, fileType, emptyList())
				) {
					fragment.viewModel.export(
						map,
						map.name,
						exportFileType = fileType
					)
				}
			}
		}
	}
}
