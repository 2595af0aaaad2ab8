/*
 * Converts model types that Room cannot store directly into TEXT columns and back. Point lists and
 * single points use MapPoint's own string format, FigureType is stored as a lowercase word, and
 * photo lists become JSON through one Gson instance. The point and figure-type readers fall back
 * to a default value on null or unparseable text instead of throwing.
 */
package com.dallefen.haiker.db

import android.util.Log
import androidx.room.TypeConverter
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DbConverters {
    @TypeConverter
    fun fromLineString(lineString: String?): List<MapPoint> {
        // Points are comma-separated, so "a,b" yields two MapPoints. If any piece fails to parse,
        // parseMapPoint's null trips the !!, a warning is logged, and the whole list comes back
        // empty rather than partial.
        if (lineString.isNullOrEmpty()) return emptyList()
        try {
            return lineString.split(",").map { MapPoint.parseMapPoint(it)!! }
        } catch (e: Exception) {
            Log.w("u0", "Line string: $lineString", e)
        }
        return emptyList()
    }

    @TypeConverter
    fun fromPointString(pointString: String?): MapPoint {
        // Null or unparseable text becomes a point at 0.0, 0.0, 0.0 with a null fourth field,
        // never null.
        return MapPoint.parseMapPoint(pointString) ?: MapPoint(0.0, 0.0, 0.0, null)
    }

    @TypeConverter
    fun fromMapPointsList(value: List<MapPoint>): String {
        return value.joinToString(",") {
            fromMapPoint(it)
        }
    }

    @TypeConverter
    fun fromMapPoint(value: MapPoint): String {
        return MapPoint.pointToString(value)
    }

    @TypeConverter
    fun fromFigureTypeValue(type: FigureType): String {
        return when(type){
            FigureType.Track -> "track"
            FigureType.Area -> "area"
        }
    }

    @TypeConverter
    fun fromFigureTypeString(value: String?): FigureType {
        // Anything other than exactly "track" or "area", including null or a different letter
        // case, reads as Track.
        return when(value){
            "track" -> FigureType.Track
            "area" -> FigureType.Area
            else -> FigureType.Track
        }
    }

    /**
     * Photos are stored as a JSON array of {id, path, thumbnailPath}; null or empty text reads as
     * no photos.
     */
    @TypeConverter
    fun fromPhotos(value: List<Photo>): String {
        return gson.toJson(value)
    }

    @TypeConverter
    fun fromPhotosString(value: String?): List<Photo> {
        if (value.isNullOrEmpty()) return emptyList()
        // The TypeToken carries the generic List<Photo> type past erasure. Gson can return null,
        // for example for the text "null", and that case falls back to an empty list.
        return gson.fromJson<List<Photo>>(value, object : TypeToken<List<Photo>>() {}.type) ?: emptyList()
    }

    private val gson = Gson()
}
