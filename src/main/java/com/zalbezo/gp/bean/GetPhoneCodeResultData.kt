/*
 * Carries a phone-code response's status, code, token and info strings, mapped by Moshi from JSON
 * keys whose first two are capitalized, and moves them between Android components as a Parcelable.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetPhoneCodeResultData(
    @Json(name = "Status") val status: String? = "",
    @Json(name = "Code") val code: String? = "",
    @Json(name = "token") val token: String? = "",
    @Json(name = "info") val info: String? = ""

) : Parcelable {

    /**
     * The write order here fixes the order createFromParcel reads in, so reordering either side
     * swaps field values, and a null field is restored as null rather than the empty default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(code)
        parcel.writeString(token)
        parcel.writeString(info)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetPhoneCodeResultData> {
        override fun createFromParcel(parcel: Parcel): GetPhoneCodeResultData {
            return GetPhoneCodeResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GetPhoneCodeResultData?> {
            return arrayOfNulls(size)
        }
    }
}
