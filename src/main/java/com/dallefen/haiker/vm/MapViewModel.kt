package com.dallefen.haiker.vm

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.base.SingleLiveEvent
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
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.GpsDataBlock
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

    val figures = androidx.lifecycle.MediatorLiveData<List<Figure?>?>()

    val selectedMapId = MutableLiveData<Int?>()


    /** Represents GPS status messages in data blocks */
    val gpsPoints = MutableLiveData<ArrayList<GpsDataBlock>?>()

    val navigationDetails = MutableLiveData<NavigationDetails?>()

    @Suppress("UNCHECKED_CAST")
    val selectedMapName =
        selectedMapId.switchMap(MapVmCallback(this, 2) as (Int?) -> LiveData<List<MapFigure>>)

    @Suppress("UNCHECKED_CAST")
    val selectedMap =
        selectedMapId.switchMap(MapVmCallback(this, 0) as (Int?) -> LiveData<MyMap?>)

    val figuresVisible = MutableLiveData<Boolean?>(true)

    /** Used for displaying messages */
    val messageResIds = SingleLiveEvent<Int?>()

    /** Messages given as text (results of exports and duplicate deletions) */
    val errorMessages = SingleLiveEvent<String?>()

    val gpsTrackState = MutableLiveData<Location?>()
    val figureCreationState = SingleLiveEvent<MapSelectionState?>()
    val trackCreationEvents = SingleLiveEvent<ViewAction?>()
    val trackSplitState = MutableLiveData<TrackSplitState?>()
    val followGpsState = MutableLiveData<FollowGpsState?>()

    init {
        // Registered for the lifetime of this ViewModel and removed in onCleared; a different key
        // there would leave this callback attached.
        gpsData.addCallback(TAG) { MapVmCallback(this, 3).invoke(it) }
        // The selected map's figures from the database feed the figures the map screen draws.
        figures.addSource(selectedMapName) { figures.value = it }
        // postValue delivers later on the main thread, so selectedMapId.value is still null right
        // after construction.
        selectedMapId.postValue(preferences.lastOpenedMapId)
    }

    fun showMessage(@StringRes messageRes: Int) {
        // postValue lets IO-dispatched jobs report messages without switching threads.
        messageResIds.postValue(messageRes)
    }

    fun setTrackRecording(record: Boolean) {
        // postValue, since the jobs on the IO dispatcher call this too.
        figuresVisible.postValue(record)
    }

    /**
     * @param type - Type of the figure to create
     * */
    fun startFigureCreation(type: FigureType) {
        viewModelScope.launch(Dispatchers.Main) { startFigureCreationBlock(type) }
    }

    /** Starts creating a GPS track
     * */
    fun startGpsTrackRecording() {
        viewModelScope.launch(Dispatchers.Main) { startGpsTrackRecordingBlock() }
    }

    fun stopGpsTrackRecording(context: Context) {
        viewModelScope.launch(Dispatchers.Main) { stopGpsTrackRecordingBlock(context) }
    }

    /**
     * @param mapId - Map id
     * */
    fun switchToMap(mapId: Int) {
        viewModelScope.launch(Dispatchers.IO) { switchToMapBlock(mapId) }
    }

    /** Updates track information
     * */
    fun updateTrack(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { updateTrackBlock(track) }
    }


    /**
     * @param trackId     - The ID of the track to be updated
     * @param coordinates - The new coordinates for the track
     * */
    fun updateTrackPoints(trackId: String, coordinates: ArrayList<MapPoint>) {
        viewModelScope.launch(Dispatchers.IO) {
            updateTrackPointsBlock(
                trackId,
                coordinates
            )
        }
    }

    fun updateWaypoint(waypoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { updateWaypointBlock(waypoint) }
    }

    fun addWaypoint(wayPoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { addWaypointBlock(wayPoint) }
    }
    fun changeFiguresVisibility(visible: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            changeFiguresVisibilityBlock(visible)
        }
    }

    fun closeTrackCreation() {
        viewModelScope.launch(Dispatchers.Main) { closeTrackCreationBlock() }
    }

    fun closeTrackSplit() {
        viewModelScope.launch(Dispatchers.Main) { closeTrackSplitBlock() }
    }

    /** Continues the last gps track which has not been saved
     * */
    fun continueNotSavedGpsTrack() {
        viewModelScope.launch(Dispatchers.Main) { continueNotSavedGpsTrackBlock() }
    }

    /**
     * @param track    - Track to be copied
     * @param toMapId  - Id of map which copied figure will belong to
     * @param copyMeta - Should the copy contain the meta data
     * */
    fun copyTrack(track: Track, toMapId: Int, copyMeta: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            copyTrackBlock(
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
            copyWaypointBlock(
                waypoint,
                toMapId,
                copyMeta
            )
        }
    }

    /**
     * @param figureIds - Duplicates to be deleted
     * */
    fun deleteDuplicates(context: Context, figureIds: List<MapFigure>) {
        viewModelScope.launch(Dispatchers.IO) { deleteDuplicatesBlock(context, figureIds) }
    }

    fun deleteTrack(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { deleteTrackBlock(track) }
    }

    fun deleteWaypoint(wayPoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { deleteWaypointBlock(wayPoint) }
    }

    fun exportToFile(uri: String, data: ExportData) {
        viewModelScope.launch(Dispatchers.IO) { exportToFileBlock(uri, data) }
    }

    fun findDuplicates(mapId: Int?) {
        // A null id is ignored silently: no search is started and no message is shown.
        if (mapId != null) {
            viewModelScope.launch(Dispatchers.IO) { findDuplicatesBlock(mapId) }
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
                    value = FollowGpsOn(true)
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
                    value = FollowGpsOff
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
            initFigurePointsUpdateBlock(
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
        viewModelScope.launch(Dispatchers.IO) { initTrackCopyBlock(track) }
    }

    /** Starts splitting the selected track
     *  @param track - Selected track
     *  @param map - Map the points of the track are shown on
     * */
    fun initTrackSplit(track: Track, map: BaseMapController) {
        viewModelScope.launch(Dispatchers.Main) {
            initTrackSplitBlock(
                track,
                map
            )
        }
    }

    fun initWaypointCopy(waypoint: WayPoint) {
        viewModelScope.launch(Dispatchers.IO) { initWaypointCopyBlock(waypoint) }
    }

    /**
    * @param mapId - Selected map's id
    * */
    fun loadMap(mapId: Int) {
        Log.d(TAG, "Loading map with ID: $mapId")
        viewModelScope.launch(Dispatchers.IO) {
            loadBlock(mapId)
        }
    }

    fun setFollowGps(follow: Boolean) {
        followGpsState.apply {
            // Has effect only while tracking is On and the flag actually changes. When tracking is
            // Off, calls are ignored and no On state is created.
            if (value is FollowGpsOn && (this.value as FollowGpsOn).isFollowing != follow) {
                value = FollowGpsOn(follow)
                if (follow) {
                    //to focus on position
                    gpsTrackState.value = gpsTrackState.value
                }
            }
        }
    }

    fun openQuickMapSelection() {
        viewModelScope.launch(Dispatchers.IO) { openQuickMapSelectionBlock() }
    }

    /** Calculates current distance to point
     * */
    fun updateNavigationDistance(destination: MapPoint?, currentPosition: MapPoint?) {
        if (currentPosition == null) {
            // A null currentPosition yields WaitingForLocation; destination must then be given.
            navigationDetails.value = NavigationDetails.WaitingForLocation(destination!!)
        } else {
            // Callers must supply destination whenever currentPosition is non-null; a null here
            // throws.
            val distance: Double = currentPosition.distance(destination!!)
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
    fun saveToDb(figures: List<MapFigure>) {
        // Reads whatever selectedMap currently holds. If it has no MyMap yet, the save is refused
        // with a message.
        val mapId = (selectedMap.value as MyMap?)?.id
        if (mapId != null) {
            viewModelScope.launch(Dispatchers.IO) { saveToDbBlock(figures, mapId) }
        } else {
            //a map was expected
            showMessage(R.string.select_map)
        }
    }

    fun reverseTrack(track: Track) {
        viewModelScope.launch(Dispatchers.IO) { reverseBlock(track) }
    }

    /** Starts the location service and tracking for a GPS recording */
    fun initGpsTrackRecording(context: Context) {
        viewModelScope.launch(Dispatchers.Main) { initGpsTrackRecordingBlock(context) }
    }


    /** The actions toolbar's title while a track is split (cleared on a map tap). */
    val title = MutableLiveData<String>()
}
