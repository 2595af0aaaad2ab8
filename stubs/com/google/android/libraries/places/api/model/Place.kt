// Stand-in for the Places SDK's Place (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/** A place with the fields a request asked for; the others are null. */
class Place internal constructor(
    val id: String?,
    val name: String?,
    val address: String?,
    val latLng: LatLng?,
) : Parcelable {

    /**
     * Only four fields exist here, while the SDK's Place.Field has many more, such as
     * PHONE_NUMBER, RATING, OPENING_HOURS and WEBSITE_URI.
     */
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(address)
        dest.writeInt(if (latLng != null) 1 else 0)
        if (latLng != null) {
            dest.writeDouble(latLng.latitude)
            dest.writeDouble(latLng.longitude)
        }
    }

    override fun toString(): String = "Place{id=$id, name=$name, address=$address, latLng=$latLng}"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Place> = object : Parcelable.Creator<Place> {
            override fun createFromParcel(source: Parcel): Place {
                val id = source.readString()
                val name = source.readString()
                val address = source.readString()
                val latLng = if (source.readInt() == 1) LatLng(source.readDouble(), source.readDouble()) else null
                return Place(id, name, address, latLng)
            }

            override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
        }
    }
}
