/*
 * Carries a before and after string pair read from JSON by Moshi, and writes them to a Parcel in
 * that order, which createFromParcel must mirror.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CursorsItem (
    @Json(name = "before") val before: String? = "",
    @Json(name = "after") val after: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(before)
            writeString(after)
        }
    }

    /**
     * Nulls pass through unchanged, since readString returns whatever writeString stored,
     * including null.
     */
    companion object CREATOR : Parcelable.Creator<CursorsItem> {
        override fun createFromParcel(parcel: Parcel): CursorsItem {
            return CursorsItem(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CursorsItem?> {
            return arrayOfNulls(size)
        }
    }
}
