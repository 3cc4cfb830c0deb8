/*
 * Holds a result envelope with only status, code and message strings, read from the JSON keys
 * named in its annotations and passed between components as a Parcelable.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class OneStoreCallbackResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = "",
    @Json(name = "message") val message: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OneStoreCallbackResultData> {
        override fun createFromParcel(parcel: Parcel): OneStoreCallbackResultData {
            return OneStoreCallbackResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OneStoreCallbackResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The three strings are written in the order createFromParcel reads them, so swapping any
        // two would mix up the fields.
        parcel.writeString(status)
        parcel.writeString(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }
}
