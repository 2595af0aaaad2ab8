package app.map.controller

import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.creator.models.GpsCreateData
import com.dallefen.haiker.model.BoundBox
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.NavigationDetails
import com.dallefen.haiker.model.SelectedFigure
import com.dallefen.haiker.model.SelectedTrackMarker
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.util.LocationTracker

/**
 * What the map screen, the figure creator and the track splitter ask of a map, whichever library
 * draws it: [MapFigureController] on the Google map, FigureMapController on an offline map.
 *
 * @param mapCallback the map screen's callback the controller reports to
 */
abstract class BaseMapController(val mapCallback: (Any?) -> Any?) {

    /** The figure selected on the map, if any */
    var selectedFigure: SelectedFigure? = null

    /** Track point markers selected while a figure is edited */
    var selectedMarkers: List<SelectedTrackMarker> = emptyList()

    /** The creation point selected last */
    var selectedCreationPoint: SelectedFigure? = null

    /** The figure drawn last while creating */
    var currentFigureData: FigureCreateData? = null

    abstract fun selectWayPointById(id: String)

    abstract fun zoomToBounds(boundingBox: BoundBox)

    abstract fun attachListeners()

    abstract fun detachListeners()

    abstract fun detachGps(gpsData: LocationTracker)

    abstract fun onGpsStop(gpsData: LocationTracker)

    abstract fun onGpsUpdate(gpsData: LocationTracker)

    abstract fun setMapType(mapType: MapType)

    abstract fun initMapCallbacks()

    abstract fun onMapReady()

    abstract fun releaseCallbacks()

    abstract fun showPointMarker(point: MapPoint)

    abstract fun enableMyLocation()

    abstract fun zoomIn()

    abstract fun zoomOut()

    abstract fun selectTrackById(id: String, focusOnSelect: Boolean)

    abstract fun loadFigures(figures: List<MapFigure>, focusOnAttach: Boolean)

    abstract fun showNavigation(navigationDetails: NavigationDetails)

    abstract fun createWayPointAt(mapPoint: MapPoint, title: String?): CreatorMarker

    /** Shows a marker made by [createWayPointAt]; markers are on the map once made, unless a map says otherwise */
    open fun addToMap(marker: CreatorMarker) {
    }

    abstract fun onFigureCreated(figureCreateData: FigureCreateData)

    abstract fun onPolygonCreated(figureCreateData: FigureCreateData)

    abstract fun onTrackCreated(trackCreateData: GpsCreateData)

    abstract fun cancelCreation()

    abstract fun createTrackMarker(figureCreationPoint: FigureCreationPoint): SelectedTrackMarker

    abstract fun moveCamera(point: MapPoint, bearing: Float, stickToPoint: Boolean)

    abstract fun getVisibleBounds(): BoundBox

    abstract fun getCameraCenter(): MapPoint

    abstract fun setCameraChangeCallback(callback: (Any?) -> Any?)

    abstract fun fitCameraToPoints(padding: Int, points: List<MapPoint>, animated: Boolean)

    abstract fun centerOnPoint(point: MapPoint, focusOnSelect: Boolean)

    abstract fun clearPointMarker()

    abstract fun deselectTrack(id: String)

    abstract fun clearNavigation()

    abstract fun selectCreationMarker(marker: CreatorMarker)

    /** Opens a figure chosen in a list: its waypoint or track selected and focused. */
    fun showMapFigure(figure: MapFigure) {
        if (figure is WayPoint) selectWayPointById(figure.id) else selectTrackById(figure.id, true)
    }

    /** Shows a point found by the search, focused when [focusOnSelect]. */
    fun showMapPoint(point: MapPoint, focusOnSelect: Boolean) = centerOnPoint(point, focusOnSelect)

    /** Redraws what the controller shows (the offline map draws its layers again). */
    open fun refresh() {}

    companion object {
        /** Fits the camera to [coordinates] (a merged track's points); nothing when there are none. */
        fun zoomToCoordinates(controller: BaseMapController, coordinates: List<MapPoint>, animate: Boolean) {
            if (coordinates.isEmpty()) return
            controller.zoomToBounds(BoundBox(coordinates.minOf { it.latitude }, coordinates.maxOf { it.latitude },
                coordinates.minOf { it.longitude }, coordinates.maxOf { it.longitude }))
        }
    }
}
