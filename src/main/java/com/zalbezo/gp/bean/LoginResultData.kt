/*
 * Carries a login response: status, code and message strings plus a required LoginResultItem
 * payload, mapped from JSON keys by Moshi annotations and sent between components as a Parcelable.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class LoginResultData(
        @Json(name = "status") val status: String? = "",
        @Json(name = "code") val code: String? = "",
        @Json(name = "message") val message: String? = "",
        @Json(name = "data") val data: LoginResultItem
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LoginResultData> {
        override fun createFromParcel(parcel: Parcel): LoginResultData {
            return LoginResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                LoginResultItem.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LoginResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(code)
        parcel.writeString(message)
        // Payload fields go inline after message, so createFromParcel must read the three strings
        // first and then delegate to LoginResultItem.
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
