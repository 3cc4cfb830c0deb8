/*
 * Holds status, code and message from a JSON reply read by Moshi. Unlike its sibling types, it
 * carries message instead of info.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class BindResultData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "message")
    val message: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BindResultData> {
        /**
         * This rebuilds the object by position from the Parcel, so it must mirror the status,
         * code, message order used in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): BindResultData {
            return BindResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null; Parcel fills it when it
         * reads arrays.
         */
        override fun newArray(size: Int): Array<BindResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        out.writeString(code)
        out.writeString(message)
    }

}
