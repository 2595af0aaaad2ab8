package com.dallefen.haiker.model

import android.graphics.Color

import com.dallefen.haiker.Type
import com.google.gson.annotations.SerializedName
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

import java.io.Serializable

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * A single named point on a map. The fields are the columns of the WayPoint table, in order.
 */
data class WayPoint(
	@SerializedName("id") override var id: String,
	@SerializedName("groupId") var groupId: Int = 0,
	@SerializedName("name") var name: String,
	@SerializedName("description") var description: String,
	@SerializedName("coordinate") var coordinate: MapPoint,
	@SerializedName("color") var color: Int = Color.RED,
	@SerializedName("icon") var icon: String = "",
	@SerializedName("createdAt") override val createdAt: Long = DateTime.now(DateTimeZone.UTC).millis,
	@SerializedName("isVisible") override var isVisible: Boolean = true,
	@SerializedName("photos") val photos: List<Photo> = emptyList()
) : MapFigure, Serializable, ClusterItem {

	/**
	 * A waypoint has one point, so adding a point moves it there.
	 */
	override fun addPoint(point: MapPoint) {
		coordinate = point
	}

	override fun getFigureDescription(): String = description

	override fun getFigureName(): String = name

	override fun getPoints(): List<MapPoint> = listOf(coordinate)

	override fun setGroup(groupIndex: Int) {
		this.groupId = groupIndex
	}

	override fun getGroup(): Int = groupId

	override val globalType: Type
		get() = Type.Waypoint

	override val appFigureType: AppFigureType
		get() = AppFigureType.Waypoint

	// The waypoint as an item of the map's cluster manager: its place, name and description.
	override fun getPosition(): LatLng = coordinate.geoPoint

	override fun getTitle(): String = name

	override fun getSnippet(): String = description

	override fun getZIndex(): Float? = null
}
