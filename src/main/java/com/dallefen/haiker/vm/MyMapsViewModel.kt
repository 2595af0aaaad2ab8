package com.dallefen.haiker.vm

import android.content.Context
import androidx.annotation.AnyThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.base.BaseViewModel
import app.core.base.SingleLiveEvent
import com.dallefen.haiker.FileType
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.util.FigureDeduplicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as MapsRepository2

/**
 * Runs map and figure work on Dispatchers.Default and reports results through busy and events.
 */
class MyMapsViewModel(
	context: Context,
	private val myMapsRepository: MapsRepository2,
	private val figuresRepository: FiguresRepository,
	private val preferences: Preferences,
	private val duplicatesHandler: FigureDeduplicator,
	private val exporter: Exporter) : BaseViewModel(context) {

	val mapsWithCounts = myMapsRepository.dao.getMapsWithCounts()

	val busy = MutableLiveData<Boolean>()
	val events = SingleLiveEvent<MyMapsEvent>()

	fun createNewMap(name: String) {
		launch(Dispatchers.Default) {
			myMapsRepository.createNewMap(name)
		}
	}

	/**
	 * A map is deleted only when it has no settlements, waypoints, tracks or areas; otherwise the
	 * call does nothing.
	 */
	fun deleteMap(map: MyMap) {
		launch(Dispatchers.Default) {
			val hasFigures = with (figuresRepository) {
				!getE20Settlements(map.title).isNullOrEmpty() || !getWayPoints(map.title).isNullOrEmpty() ||
						!getTracks(map.title).isNullOrEmpty() || !getAreas(map.title).isNullOrEmpty()
			}
			if (!hasFigures) {
				myMapsRepository.deleteMap(map)
			}
		}
	}

	fun updateMap(map: MyMap) {
		launch(Dispatchers.Default) {
			myMapsRepository.updateMap(map)
		}
	}

	/**
	 * Busy is cleared after the result is posted, whether the export succeeded or failed.
	 */
	fun exportToFile(uri: String, name: String, fileType: FileType, style: Int) {
		viewModelScope.launch(Dispatchers.Default) {
			setBusy(this@MyMapsViewModel, true)
			events.postValue(
				try {
					ExportSuccessful(exporter.saveToExternal(name, fileType, uri))
				} catch (e: Exception) {
					Logger2.logException(e)
					// On failure the remembered export uri is cleared.
					preferences.lastExportUri = null
					ExportError
				}
			)
			setBusy(this@MyMapsViewModel, false)
		}
	}

	fun findDuplicates(importStyle: Int) {
		viewModelScope.launch(Dispatchers.Default) {
			setBusy(this@MyMapsViewModel, true)
			val duplicates = with (duplicatesHandler) {
				// Turns on uniqueFigures before the scan, even if no duplicates are found.
				preferences.uniqueFigures = true
				setImportStyle(importStyle)
				getDuplicates()
			}
			setBusy(this@MyMapsViewModel, false)
			if (duplicates.isNotEmpty()) {
				events.postValue(DuplicatesFound(duplicates))
			} else {
				events.postValue(NoDuplicatesFound)
			}
		}
	}

	fun deleteDuplicates(context: Context, duplicates: List<FigureDeduplicator.Duplicates<*>>) {
		viewModelScope.launch(Dispatchers.Default) {
			setBusy(this@MyMapsViewModel, true)
			with (duplicatesHandler) {
				// When a duplicate removal empties a map, that map itself is deleted.
				deleteDuplicatesFromList(duplicates, onDeleteAllFigures = {
					myMapsRepository.deleteMap(it)
				}, onDeleteFigure = {
					it.showError(context)
				})
			}
			preferences.uniqueFigures = true
			setBusy(this@MyMapsViewModel, false)
		}
	}

	@Suppress("FunctionName")
	companion object {

		/**
		 * Uses postValue so it can be called from any dispatcher.
		 */
		@AnyThread
		private fun setBusy(viewModel: MyMapsViewModel, busy: Boolean) {
			viewModel.busy.postValue(busy)
		}
	}
}
