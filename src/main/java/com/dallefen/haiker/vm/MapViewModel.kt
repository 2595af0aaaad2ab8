package com.dallefen.haiker.vm

import android.content.Context
import android.location.LocationManager
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.base.SingleLiveEvent
import app.format.DataBlock
import app.format.DataBlockBuilder
import app.map.controller.BaseMapController
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.FigureCreator
import com.dallefen.haiker.creator.GpsTrackCreator
import com.dallefen.haiker.creator.TrackSplitter
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.export.exporter.ExportData
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.model.Figure
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.NavigationDetails
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.repository.FiguresRepository as FiguresRepositoryImpl
import com.dallefen.haiker.util.FigureDeduplicator
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.UnitFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * Map screen state. Setters that assign LiveData.value directly must run on the main thread, so
 * the launchers pick Main or IO per job.
 */
class MapViewModel(
    val figuresRepository: FiguresRepository,
    val myMapsRepository: FiguresRepositoryImpl,
    val gpsInfoManager: DataBlockBuilder,
    val preferences: Preferences,
    val conversionManager: UnitFormatter,
    val duplicatesHandler: FigureDeduplicator,
    val gpsData: LocationTracker,
    val export: Exporter,
    val figureCreator: FigureCreator,
    val gpsTrackCreator: GpsTrackCreator,
    val trackSplitter: TrackSplitter
) : ViewModel() {

    /**
     * Also serves as the key for the gpsData callback, which onCleared removes by the same key.
     */
    val TAG = MapViewModel::class.java.simpleName

    val figures = MutableLiveData<List<Figure?>?>()

    val selectedMapId = MutableLiveData<Int?>()


    /** Represents GPS status messages in data blocks */
    val gpsPoints = MutableLiveData<ArrayList<DataBlock?>?>()

    val navigationDetails = MutableLiveData<NavigationDetails?>()

    val selectedMapName =
        Transformations.a(selectedMapId, MapVmCallback(this, 2))

    val selectedMap =
        Transformations.a(selectedMapId, MapVmCallback(this, 0))

    val figuresVisible = MutableLiveData<Boolean?>(true)

    /** Used for displaying messages */
    val messageResIds = SingleLiveEvent<Int?>()

    val gpsTrackState = MutableLiveData<Track?>()
    val figureCreationState = SingleLiveEvent<FigureCreationState?>()
    val trackCreationEvents = SingleLiveEvent<TrackCreationEvent?>()
    val trackSplitState = MutableLiveData<TrackSplitState?>()
    val followGpsState = MutableLiveData<FollowGps?>()

    init {
        // Registered for the lifetime of this ViewModel and removed in onCleared; a different key
        // there would leave this callback attached.
        gpsData.addCallback(TAG, MapVmCallback(this, 3))
        // postValue delivers later on the main thread, so selectedMapId.value is still null right
        // after construction.
        selectedMapId.postValue(preferences.lastOpenedMapId)
    }

    fun showMessage(@StringRes messageRes: Int) {
        // postValue lets IO-dispatched jobs report messages without switching threads.
        messageResIds.postValue(messageRes)
    }

    fun setTrackRecording(record: Boolean) {
        figuresVisible.value = record
    }

    /**
     * @param type - Type of the figure to create
     * */
    fun startFigureCreation(type: FigureType) {
        viewModelScope.launch(Dispatchers.Main) { startFigureCreationJob(this@MapViewModel, type) }
    }

    /** Starts creating a GPS track
     * */
    fun startGpsTrackRecording() {
        viewModelScope.launch(Dispatchers.Main) { startGpsTrackRecordingJob(this@MapViewModel) }
    }

    fun stopGpsTrackRecording(context: Context?) {
        viewModelScope.launch(Dispatchers.Main) { stopGpsTrackRecordingJob(this@MapViewModel, context) }
    }

    /**
     * @param mapId - Map id
     * */
    fun switchToMap(mapId: Int) {
        // Runs on IO, so the job must use postValue for any LiveData it updates.
        viewModelScope.launch(Dispatchers.IO) { switchToMapJob(this@MapViewModel, mapId) }
    }

    /** Updates track information
     * */
    fun updateTrack(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { updateTrackJob(this@MapViewModel, track) }
    }


    /**
     * @param trackId     - The ID of the track to be updated
     * @param coordinates - The new coordinates for the track
     * */
    fun updateTrackPoints(trackId: String, coordinates: ArrayList<MapPoint>?) {
        viewModelScope.launch(Dispatchers.IO) {
            updateTrackPointsJob(
                this@MapViewModel,
                trackId,
                coordinates
            )
        }
    }

    fun updateWaypoint(waypoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { updateWaypointJob(this@MapViewModel, waypoint) }
    }

    fun addWaypoint(wayPoint: WayPoint?) {
        viewModelScope.launch(Dispatchers.IO) { addWaypointJob(this@MapViewModel, wayPoint) }
    }
    fun changeFiguresVisibility(visible: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            changeFiguresVisibilityJob(this@MapViewModel, visible)
        }
    }

    fun closeTrackCreation() {
        viewModelScope.launch(Dispatchers.Main) { closeTrackCreationJob(this@MapViewModel) }
    }

    fun closeTrackSplit() {
        viewModelScope.launch(Dispatchers.Main) { closeTrackSplitJob(this@MapViewModel) }
    }

    /** Continues the last gps track which has not been saved
     * */
    fun continueNotSavedGpsTrack() {
        viewModelScope.launch(Dispatchers.Main) { continueNotSavedGpsTrackJob(this@MapViewModel) }
    }

    /**
     * @param track    - Track to be copied
     * @param toMapId  - Id of map which copied figure will belong to
     * @param copyMeta - Should the copy contain the meta data
     * */
    fun copyTrack(track: Track, toMapId: Int, copyMeta: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            copyTrackJob(
                this@MapViewModel,
                track,
                toMapId,
                copyMeta
            )
        }
    }

    /**
     * @param waypoint - Figure to be copied
     * @param toMapId  - Id of map which copied figure will belong to
     * @param copyMeta - Should the copy contain the meta data
     * */
    fun copyWaypoint(waypoint: WayPoint, toMapId: Int, copyMeta: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            copyWaypointJob(
                this@MapViewModel,
                waypoint,
                toMapId,
                copyMeta
            )
        }
    }

    /**
     * @param figureIds - Duplicates to be deleted
     * */
    fun deleteDuplicates(context: Context?, figureIds: List<Figure?>?) {
        viewModelScope.launch(Dispatchers.IO) { deleteDuplicatesJob(this@MapViewModel, figureIds, context) }
    }

    fun deleteTrack(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { deleteTrackJob(this@MapViewModel, track) }
    }

    fun deleteWaypoint(wayPoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { deleteWaypointJob(this@MapViewModel, wayPoint) }
    }

    fun exportToFile(uri: String, data: ExportData?) {
        viewModelScope.launch(Dispatchers.IO) { exportToFileJob(this@MapViewModel, uri, data) }
    }

    fun findDuplicates(mapId: Int?) {
        // A null id is ignored silently: no search is started and no message is shown.
        if (mapId != null) {
            viewModelScope.launch(Dispatchers.IO) { findDuplicatesJob(this@MapViewModel, mapId) }
        }
    }

    /**
     * @param enabled - Should gps be enabled
     */
    fun toggleLocationTracking(context: Context, enabled: Boolean, lowBattery: Boolean) {
        with(gpsData) {
            followGpsState.apply {
                if (enabled) {
                    //check if location tracking is possible
                    val locationManager =
                        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // Without the GPS provider nothing changes: follow state stays as it was and
                    // no updates start.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showMessage(R.string.location_disabled)
                        // Returns from toggleLocationTracking itself, skipping the rest of the
                        // enable branch.
                        return
                    }
                    // Set before updates start so that the first location callback already sees
                    // tracking as on and followed.
                    value = FollowGps.On(true)
                    startUpdates(lowBattery)
                    //overwrites already displayed GPS info
                    val list =
                        gpsInfoManager
                            .buildDataBlocks(
                                Double.NaN,
                                Double.NaN,
                                Double.NaN,
                                Double.NaN,
                                Double.NaN
                            )
                    gpsPoints.value = list
                } else {
                    value = FollowGps.Off
                    stopUpdates()
                    // Clears the shown GPS track when tracking is turned off.
                    gpsTrackState.value = null
                }
            }
        }
    }


    /** Starts updating the points of the given track on the map
     */
    fun initFigurePointsUpdate(track: Track, map: BaseMapController) {
        viewModelScope.launch(Dispatchers.Main) {
            initFigurePointsUpdateJob(
                this@MapViewModel,
                track,
                map
            )
        }
    }

    override fun onCleared() {
        Log.e("Tracklia", "Map destroyed")
        gpsData.apply {
            // Stopping here ends location updates even if tracking was left on when the screen
            // closed.
            removeCallback(TAG)
            //if map is destroyed tracking should not work
            stopUpdates()
        }
    }

    /**
     * Starts the process of track copy
     *
     * @param track - Track figure to copy
     * */
    fun initTrackCopy(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { initTrackCopyJob(this@MapViewModel, track) }
    }

    /** Starts splitting the selected track
     *  @param track - Selected track
     *  @param map - Map the points of the track are shown on
     * */
    fun initTrackSplit(track: Track, map: BaseMapController) {
        viewModelScope.launch(Dispatchers.Main) {
            initTrackSplitJob(
                this@MapViewModel,
                track,
                map
            )
        }
    }

    fun initWaypointCopy(waypoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { initWaypointCopyJob(this@MapViewModel, waypoint) }
    }

    /**
    * @param mapId - Selected map's id
    * */
    fun loadMap(mapId: Int) {
        Log.d(TAG, "Loading map with ID: $mapId")
        viewModelScope.launch(Dispatchers.IO) {
            loadMapJob(this@MapViewModel, mapId)
        }
    }

    fun setFollowGps(follow: Boolean) {
        followGpsState.apply {
            // Has effect only while tracking is On and the flag actually changes. When tracking is
            // Off, calls are ignored and no On state is created.
            if (value is FollowGps.On && (this.value as FollowGps.On).enabled != follow) {
                value = FollowGps.On(follow)
                if (follow) {
                    //to focus on position
                    gpsTrackState.value = gpsTrackState.value
                }
            }
        }
    }

    fun openQuickMapSelection() {
        viewModelScope.launch(Dispatchers.IO) { openQuickMapSelectionJob(this@MapViewModel) }
    }

    /** Calculates current distance to point
     * */
    fun updateNavigationDistance(currentPosition: MapPoint?, destination: MapPoint?) {
        if (destination == null) {
            // A null destination yields WaitingForLocation even when currentPosition is null too.
            navigationDetails.value = NavigationDetails.WaitingForLocation(currentPosition)
        } else {
            // Callers must supply currentPosition whenever destination is non-null; a null here
            // throws.
            val distance: Double = currentPosition!!.distance(destination)
            val distanceDesc =
                conversionManager.formatDistance(distance)
            navigationDetails.value =
                NavigationDetails.Distance(
                    currentPosition,
                    destination,
                    distanceDesc
                )
        }
    }

    /** Re-posts the selected map id so that the selected map is reloaded
     */
    fun refreshSelectedMap() {
        // With no map selected nothing is re-posted. Assigning value requires the main thread.
        selectedMapId.value?.let { mapId ->
            //serves only to trigger livedata
            selectedMapId.value = mapId
        }
    }

    fun finishFigureCreation(map: BaseMapController) {
        with(figureCreator) {
            //track creation is active
            if (trackLiveData.value != null) {
                // Failures are logged and shown as a message instead of propagating to the caller.
                try {
                    //re-posting lets observers redraw the figures
                    figures.value = figures.value
                    //update points
                    repostTrack(map)
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                    showMessage(R.string.unexpected_error)
                }
            } else {
                with(trackSplitter) {
                    //track split is active
                    if (track != null && splitLiveData.value != null) {
                        try {
                            //re-posting lets observers redraw the figures
                            figures.value = figures.value
                            track?.let {
                                trackSplitter.loadTrack(
                                    it,
                                    map
                                )
                            }
                        } catch (e: Exception) {
                            Logger2.logThrowable(e)
                            showMessage(R.string.unexpected_error)
                        }
                    }
                }
            }
        }
    }


    /**
     * @param figures - Figures to be saved to the selected map
     * */
    fun saveAreasToDb(figures: List<Figure?>?) {
        // Reads whatever selectedMap currently holds. If it has no MyMap yet, the save is refused
        // with a message.
        val mapId = (selectedMap.value as MyMap?)?.id
        if (mapId != null) {
            viewModelScope.launch(Dispatchers.IO) { saveToDbJob(this@MapViewModel, figures, mapId) }
        } else {
            //a map was expected
            showMessage(R.string.select_map)
        }
    }

    fun reverseTrack(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { reverseTrackJob(this@MapViewModel, track) }
    }

}
