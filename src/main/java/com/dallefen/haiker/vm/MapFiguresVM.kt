/*
 * Runs figure edits and exports for the figure screen. Each public method launches its matching
 * suspend work function in viewModelScope, and all of them except init use the IO dispatcher. Most
 * work functions wrap one repository or exporter call between setLoading(true) and
 * setLoading(false), and the UI follows that through loading. Export also posts the exporter's
 * result text as a message once loading is cleared.
 */
package com.dallefen.haiker.vm

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.base.BaseViewModel
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.util.FigureItemMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.dallefen.haiker.repository.FiguresRepository

class MapFiguresVM(
    context: Context,
    val figuresRepository: FiguresRepository,
    val metaProvider: FigureItemMapper,
    val exporter: Exporter
) : BaseViewModel(context) {

    /**
     * Updated with postValue because the work functions run on IO threads, where setValue would
     * throw.
     */
    val loading = MutableLiveData<Boolean>()
    val fileWriter = MediatorLiveData<List<ListMapFigure>>()

    internal fun setLoading(isLoading: Boolean) {
        loading.postValue(isLoading)
    }

    suspend fun deleteMapFiguresWork(figuresToDelete: ArrayList<MapFigure>) {
        setLoading(true)
        figuresRepository.deleteFigures(figuresToDelete)
        setLoading(false)
    }

    /**
     * The uri is handed to the exporter unchanged, and the text it returns is posted only after
     * loading is cleared.
     */
    suspend fun exportToFileWork(uri: String, exportData: ExportData) {
        setLoading(true)
        val result = exporter.toFile(uri, exportData)
        setLoading(false)
        postMessage(result)
    }

    suspend fun initMapWork(map: MyMap) {
        initMap(map)
    }

    /**
     * Applies the same visibility flag to every figure in the list.
     */
    suspend fun setVisibilityWork(figuresToUpdate: ArrayList<MapFigure>, isVisible: Boolean){
        setLoading(true)
        figuresRepository.updateVisibility(figuresToUpdate, isVisible)
        setLoading(false)
    }

    suspend fun updateFigureWork(item: MapFigure){
        setLoading(true)
        figuresRepository.updateFigure(item)
        setLoading(false)
    }

    fun deleteMapFigures(figuresToDelete: ArrayList<MapFigure>) {
        viewModelScope.launch(Dispatchers.IO) { deleteMapFiguresWork(figuresToDelete) }
    }

    fun exportToFile(uri: String, exportData: ExportData) {
        viewModelScope.launch(Dispatchers.IO) { exportToFileWork(uri, exportData) }
    }

    /**
     * Unlike the other launchers, this uses viewModelScope's default main dispatcher rather than
     * IO.
     */
    fun init(map: MyMap){
        viewModelScope.launch { initMapWork(map) }
    }

    fun setVisibility(figuresToUpdate: ArrayList<MapFigure>, isVisible: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { setVisibilityWork(figuresToUpdate, isVisible)}
    }

    fun updateFigure(figure: MapFigure) {
        viewModelScope.launch(Dispatchers.IO) { updateFigureWork(figure) }
    }
}
