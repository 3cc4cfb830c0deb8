/*
 * Carries a single data string, the inner layer of the code response, and parcels it as exactly
 * one string that the enclosing CodeData writes and reads inline.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CodeItem(
    @Json(name = "data")
    val data: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeItem> {
        override fun createFromParcel(parcel: Parcel): CodeItem {
            return CodeItem(parcel.readString())
        }

        override fun newArray(size: Int): Array<CodeItem?> {
            return arrayOfNulls(size)
        }
    }
}
