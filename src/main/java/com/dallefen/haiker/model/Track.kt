/*
 * Holds a drawable map figure, either a line track or a filled area, as a serializable record with
 * JSON field names for Gson. Name, description, group and points are exposed through MapFigure,
 * and addPoint changes coordinates in place. Equality and hashing cover every field except
 * createdAt and type. renderColor turns the stored color into the one used for drawing.
 */
package com.dallefen.haiker.model

import android.graphics.Color

import com.dallefen.haiker.Type

import java.io.Serializable

import kotlin.math.roundToLong

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import com.google.gson.annotations.SerializedName as JsonName

data class Track(
	@JsonName("id")override var id: String,
	@JsonName("name")var name: String,
	@JsonName("description")var description: String,
	@JsonName("color")var color: Int = Color.RED,
	@JsonName("groupId")var groupId: Int = 0,
	@JsonName("coordinates")var coordinates: MutableList<MapPoint>,
	@JsonName("createdAt")override val createdAt: Long = DateTime.now(DateTimeZone.UTC).millis,
	@JsonName("isVisible")override var isVisible: Boolean = true,
	@JsonName("type")val type: FigureType,
	@JsonName("photos")val photos:List<Photo> = emptyList()
	): MapFigure, Serializable {

	override fun addPoint(point: MapPoint) {
		coordinates.add(point)
	}

	override fun getFigureDescription(): String = description

	override fun getFigureName(): String = name

	override fun getPoints(): List<MapPoint> = coordinates

	override fun setGroup(groupIndex: Int) {
		this.groupId = groupIndex
	}

	override fun getGroup(): Int = groupId



	override fun toString() : String {
		return "$id $name $description $color $groupId"
	}

	override val globalType: Type
		get() = Type.Figure

	override val appFigureType: AppFigureType
		get() = when (type) {
			FigureType.Track -> AppFigureType.Track
			FigureType.Area -> AppFigureType.Area
		}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false

		other as Track

		if (id != other.id) return false
		if (name != other.name) return false
		if (description != other.description) return false
		if (color != other.color) return false
		if (groupId != other.groupId) return false
		if (coordinates != other.coordinates) return false
		if (isVisible != other.isVisible) return false
		if (photos != other.photos) return false

		return true
	}

	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + name.hashCode()
		result = 31 * result + description.hashCode()
		result = 31 * result + color
		result = 31 * result + groupId
		result = 31 * result + coordinates.hashCode()
		result = 31 * result + isVisible.hashCode()
		result = 31 * result + photos.hashCode()
		return result
	}

	fun hasElevation():Boolean {
		// A track has elevation when any point has a nonzero elevation, and an empty track gives
		// false.
		return points.any {it.elevation != 0.0}
	}

	val renderColor: Int get() {
		return when (type) {
			FigureType.Track -> color
			// An area with zero alpha, or one that is pure white, becomes fully transparent, while
			// a partly transparent color passes through unchanged.
			FigureType.Area -> {
				if (Color.alpha(color) == 0) {
					Color.argb(0,0, 0, 0)
				} else {
					if (color == Color.WHITE) {
						Color.argb(0, 0, 0, 0)
					} else {
						// An opaque color gets alpha round(127.5) = 128 and keeps its RGB. For
						// example, 0xFF0000FF becomes 0x800000FF.
						if (Color.alpha(color) in 1..254) {
							color
						} else {
							// Opaque area colors are drawn at half transparency
							val alpha = (0.5f * 255f).toDouble().roundToLong().coerceIn(0L, 255L)
							(((alpha shl 24) or 0xffffffL) and (color.toLong() or 0xff000000L)).toInt()
						}
					}
				}
			}
		}
	}



}
