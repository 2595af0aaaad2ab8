// Stand-in for sheetselection (com.minibugdev.sheetselection, JitPack only, not served): one selectable row.
package com.minibugdev.sheetselection

import android.os.Parcel
import android.os.Parcelable

/** A row of a [SheetSelection]: its key, the text shown and an optional drawable resource. */
data class SheetSelectionItem(val key: String, val value: String, val icon: Int? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
        dest.writeValue(icon)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SheetSelectionItem> = object : Parcelable.Creator<SheetSelectionItem> {
            override fun createFromParcel(source: Parcel): SheetSelectionItem = SheetSelectionItem(
                source.readString() ?: "",
                source.readString() ?: "",
                source.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<SheetSelectionItem?> = arrayOfNulls(size)
        }
    }
}
