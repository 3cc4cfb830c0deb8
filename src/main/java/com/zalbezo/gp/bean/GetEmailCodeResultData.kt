/*
 * Holds the status, code, token and info strings of an email-code response, read from same-named
 * lowercase JSON keys by Moshi, and passes them between Android components as a Parcelable, where
 * writeToParcel and createFromParcel must keep one four-field order.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetEmailCodeResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = "",
    @Json(name = "token") val token: String? = "",
    @Json(name = "info") val info: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(code)
        parcel.writeString(token)
        parcel.writeString(info)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetEmailCodeResultData> {
        /**
         * Reads the strings back in the order writeToParcel wrote them, so a null written stays
         * null instead of taking the empty default.
         */
        override fun createFromParcel(parcel: Parcel): GetEmailCodeResultData {
            return GetEmailCodeResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GetEmailCodeResultData?> {
            return arrayOfNulls(size)
        }
    }
}
