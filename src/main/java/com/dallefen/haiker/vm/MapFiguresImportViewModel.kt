package com.dallefen.haiker.vm

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.base.Event
import com.dallefen.haiker.ImportFileType
import com.dallefen.haiker.R
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.import_.reader.FileReader
import com.dallefen.haiker.import_.reader.GpxReader
import com.dallefen.haiker.import_.reader.KmlReader
import com.dallefen.haiker.import_.reader.TrckReader
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.ReadingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The figure import screen: reads the chosen files (loadFile), offers their figures as list items
 * (importFigures) and saves the selected ones to a map (saveToDb). One-shot outcomes go to events.
 */
class MapFiguresImportViewModel(
    val mapRepository: FiguresRepository,
    private val figuresDao: FiguresDao,
    val settings: Preferences,
    val proStatus: CryptoPreferences,
    private val figureItemMapper: FigureItemMapper,
    private val photoManager: PhotoManager,
    private val context: Context,
) : ViewModel() {

    val importFigures = MutableLiveData<ImportFigures>()
    val events = MutableLiveData<Event<ImportState>>()
    val loadingState = MutableLiveData<Boolean>()
    val readingState = MutableLiveData<ReadingState>()
    val statusMessage = MutableLiveData<Event<String>>()

    /** Set by the import screen's menu; applied to the figures offered. */
    var selectedColor: Int = Color.RED
    var selectedIconPath: String = settings.defaultWaypointIcon

    /** The reader of the file being read. */
    var reader: FileReader? = null

    private val onReadCallback: (ReadingState) -> Unit = { readingState.postValue(it) }

    fun readerFor(type: ImportFileType): FileReader =
        when (type) {
            ImportFileType.GPX -> GpxReader(settings, onReadCallback)
            ImportFileType.KML, ImportFileType.KMZ -> KmlReader(settings, onReadCallback, false)
            ImportFileType.TRCK -> TrckReader(photoManager, onReadCallback)
        }

    /** The reader for a MIME type, null when none takes it (e.g. "application/octet-stream"). */
    fun readerForMime(mime: String?): FileReader? =
        when (mime) {
            "application/gpx+xml", "application/gpx" -> readerFor(ImportFileType.GPX)
            "application/vnd.google-earth.kml+xml" -> readerFor(ImportFileType.KML)
            "application/vnd.google-earth.kmz" -> readerFor(ImportFileType.KMZ)
            else -> null
        }

    /** The reader for a file name by its ending, null when none takes it. */
    fun readerForName(fileName: String): FileReader? =
        when (fileName.substringAfterLast('.', "").lowercase()) {
            "gpx" -> readerFor(ImportFileType.GPX)
            "kml" -> readerFor(ImportFileType.KML)
            "kmz" -> readerFor(ImportFileType.KMZ)
            "trck" -> readerFor(ImportFileType.TRCK)
            else -> null
        }

    fun setLoading(isLoading: Boolean) {
        loadingState.postValue(isLoading)
    }

    fun showMessage(message: String, isError: Boolean) {
        if (isError) {
            events.postValue(Event(ImportErrorState(message)))
        } else {
            statusMessage.postValue(Event(message))
        }
    }

    /** Offers the figures read, all selected. */
    fun postFigures(figures: List<MapFigure>) {
        importFigures.postValue(ImportFigures(figures.map { figureItemMapper.toListItem(it) }, true))
    }

    fun importFromPath(context: Context, path: String) {
        viewModelScope.launch(Dispatchers.IO) { loadFile(path, context) }
    }

    fun importFiles(context: Context, uris: List<Uri>) {
        viewModelScope.launch(Dispatchers.IO) { loadFile(uris, context) }
    }

    /** Saves the figures to the map with this id. */
    fun confirmImport(context: Context, mapId: Int, figures: List<MapFigure>) {
        viewModelScope.launch(Dispatchers.IO) { saveToDb(figures, context, mapId) }
    }

    /** Saves the figures to a new map of this name. */
    fun importFigures(context: Context, name: String, figures: List<MapFigure>) {
        viewModelScope.launch(Dispatchers.IO) {
            val mapId = mapRepository.createNewMap(name.ifBlank { context.getString(R.string.import_figures) })
            saveToDb(figures, context, mapId.toInt())
        }
    }

    /** With no map given, the user picks the map the figures go to. */
    fun importAll() {
        viewModelScope.launch(Dispatchers.IO) {
            events.postValue(Event(ShowMapSelection(figuresDao.getAllGroups())))
        }
    }

    val TAG = "MapFiguresImportVM"
}
