/*
 * Builds the list of map types a user can pick from by joining custom tile sources with a fixed
 * set of built-in ones. The built-in entries are created once as private values of this singleton
 * and reused on every call, so getAllMaps returns the same instances for them each time. Custom
 * entries are rebuilt from their overlays on each call and placed ahead of the built-in ones.
 * getDefault hands out one of the built-in entries.
 */
package com.dallefen.haiker.tiles

import com.dallefen.haiker.R

object MapsListProvider {
    private val GoogleNormal =GoogleMapType("google_normal", "Google Map - Normal", R.drawable.ic_normal, googleMapId = 1)

    private val GoogleTerrain =GoogleMapType("google_terrain", "Google Map - Terrain", R.drawable.ic_terrain, googleMapId  = 3)

    /**
     * The only entry of this kind marked dark.
     */
    private val GoogleHybrid =GoogleMapType("google_hybrid", "Google Map - Satellite", R.drawable.ic_satellite, isDark=true, googleMapId = 4)

    private val OpenStreetMap = PredefinedOnlineMapType("osm","Open Street Map",
        R.drawable.ic_openstreetmap, copyrightText = R.string.copy_osm_text, maxZoomLevel = 19f,
        url = "https://tile.openstreetmap.org/{z}/{x}/{y}.png")

    private val OsmHumanitarian = PredefinedOnlineMapType("osm_humanitarian","Open Street Map - Humanitarian",
        R.drawable.ic_humanitarian, copyrightText = R.string.copy_osm_variant_text, maxZoomLevel = 19f,
        url = "https://a.tile.openstreetmap.fr/hot/{z}/{x}/{y}.png")

    private val OsmGerman = PredefinedOnlineMapType("osm_german","Open Street Map - German",
        R.drawable.ic_german, copyrightText = R.string.copy_osm_variant_text, maxZoomLevel = 19f,
        url = "https://tile.openstreetmap.de/{z}/{x}/{y}.png")

    private val Wikimedia = PredefinedOnlineMapType("wikimedia","Wikimedia",
        R.drawable.ic_wikimedia, copyrightText = R.string.copy_wikimedia_text, maxZoomLevel = 18f,
        url = "https://maps.wikimedia.org/osm-intl/{z}/{x}/{y}@2x.png")

    private val OpenTopoMap = PredefinedOnlineMapType("opentopomap","Open Topo Map",
        R.drawable.ic_topomap, copyrightText = R.string.copy_otm_text, maxZoomLevel = 17f,
        url = "https://a.tile.opentopomap.org/{z}/{x}/{y}.png")

    private val CyclOSM = PredefinedOnlineMapType("cyclosm","CyclOSM",
        R.drawable.ic_cyclosm, copyrightText = R.string.copy_cyclosm_text, maxZoomLevel = 19f,
        url = "http://a.tile-cyclosm.openstreetmap.fr/cyclosm/{z}/{x}/{y}.png")

    private val StamenTerrain = PredefinedOnlineMapType("stamen_terrain","Stamen - Terrain",
        R.drawable.ic_stamen_terrain, copyrightText = R.string.copy_stamen_terrain, maxZoomLevel = 12f,
        url = "https://tiles.stadiamaps.com/tiles/outdoors/{z}/{x}/{y}.png")

    private val StamenToner = PredefinedOnlineMapType("stamen_toner","Stamen - Toner",
        R.drawable.ic_stamen_toner, copyrightText = R.string.copy_stamen_terrain, maxZoomLevel = 12f,
        url = "https://tiles.stadiamaps.com/tiles/stamen_toner/{z}/{x}/{y}.png")

    /**
     * Here the placeholders come in z, y, x order, unlike the other templates.
     */
    private val EsriAerial = PredefinedOnlineMapType("esri_aerial","Esri - Aerial",
        R.drawable.ic_esri, copyrightText = R.string.copy_esri, maxZoomLevel = 19f,
        url = "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}")



    /**
     * This order is the order in which built-in entries appear after the custom ones.
     */
    private val predefinedMaps = listOf(
        GoogleNormal,
        GoogleTerrain,
        GoogleHybrid,
        OpenStreetMap,
        OsmHumanitarian,
        OsmGerman,
        OpenTopoMap,
        CyclOSM,
        EsriAerial
    )

    private val defaultMap = GoogleNormal

    fun getAllMaps(customMaps: List<CustomMapOverlay>): List<MapType> {
        // Each overlay becomes a fresh custom map type that carries only its id, name and url.
        val mapTypes = customMaps.map { customMapOverlay ->
            CustomOnlineMapType(
                id = customMapOverlay.id,
                name = customMapOverlay.name,
                url = customMapOverlay.url
            )
        }.let { mapTypes ->
            when (mapTypes.size) {
                // With zero or one entry there is nothing to reorder, so the list is returned in
                // its given order.
                0,1 -> mapTypes.toList()
                else -> mapTypes.toMutableList().also {
                    // With two or more entries the order is flipped, so overlays A, B, C come out
                    // as C, B, A.
                    it.reverse()
                }
            }
        }
        // Custom entries come first and the built-in ones follow; an empty input yields just the
        // built-in list.
        return mapTypes + predefinedMaps
    }

    /**
     * Always the same instance as the first built-in entry in the list.
     */
    fun getDefault(): GoogleMapType = defaultMap
}
