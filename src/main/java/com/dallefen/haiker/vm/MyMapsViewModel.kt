/*
 * Gives the UI operations on the user's maps. Each operation starts a coroutine on
 * Dispatchers.Default and hands off to a matching work function, so calls from the main thread
 * return at once. createNewMap, deleteMap and updateMap use BaseViewModel's launch, while export
 * and duplicate handling use viewModelScope. Outcomes reach the UI through busy and the one-shot
 * events stream. mapsRepository and figuresRepository have the same type, FiguresRepository,
 * imported under two names.
 */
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
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.util.FigureDeduplicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as MapsRepository2

class MyMapsViewModel(
	context: Context,
	val mapsRepository: MapsRepository2,
	val figuresRepository: FiguresRepository,
	val preferences: Preferences,
	val duplicatesHandler: FigureDeduplicator,
	val exporter: Exporter) : BaseViewModel(context) {

	/**
	 * Fetched once from the DAO when the ViewModel is built, and kept for its whole life.
	 */
	val mapsWithCounts = mapsRepository.dao.getMapsWithCounts()

	val busy = MutableLiveData<Boolean>()
	val events = SingleLiveEvent<MyMapsUiAction>()

	fun createNewMap(name: String) {
		launch(Dispatchers.Default) {
			createNewMapWork(name)
		}
	}

	/**
	 * The map is deleted with its waypoints, tracks and areas.
	 */
	fun deleteMap(map: MyMap) {
		launch(Dispatchers.Default) {
			deleteMapWork(map)
		}
	}

	fun updateMap(map: MyMap) {
		launch(Dispatchers.Default) {
			updateMapWork(map)
		}
	}

	/**
	 * Exports the visible figures of the map [mapId] to [uri]; the result comes as a message.
	 */
	fun exportToFile(uri: String, name: String, fileType: FileType, mapId: Int) {
		viewModelScope.launch(Dispatchers.Default) {
			// The work function takes fileType before name, the reverse of this method's
			// parameters.
			exportToFileWork(uri, fileType, name, mapId)
		}
	}

	fun findDuplicates(mapId: Int) {
		viewModelScope.launch(Dispatchers.Default) {
			findDuplicatesWork(mapId)
		}
	}

	fun deleteDuplicates(context: Context, duplicates: List<MapFigure>) {
		viewModelScope.launch(Dispatchers.Default) {
			deleteDuplicatesWork(context, duplicates)
		}
	}

	/**
	 * Instance shortcut to the companion helper, so work functions can set the flag from
	 * background coroutines.
	 */
	internal fun setBusy(busy: Boolean) = setBusy(this, busy)

	@Suppress("FunctionName")
	companion object {

		@AnyThread
		internal fun setBusy(viewModel: MyMapsViewModel, busy: Boolean) {
			// postValue allows any thread, but a quick true-then-false pair may reach observers as
			// only false.
			viewModel.busy.postValue(busy)
		}
	}
}
