/*
 * Holds four nullable strings, status, code, token and userid, which Moshi maps from JSON keys of
 * the same names, and writes them to a Parcel in that order.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CustomerTokenData (
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = "",
    @Json(name = "token") val token: String? = "",
    @Json(name = "userid") val userid: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(status)
            writeString(code)
            writeString(token)
            writeString(userid)
        }
    }

    companion object CREATOR : Parcelable.Creator<CustomerTokenData> {
        override fun createFromParcel(parcel: Parcel): CustomerTokenData {
            // The arguments are positional, so reordering the properties without changing
            // writeToParcel would swap values such as token and userid and raise no error.
            return CustomerTokenData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CustomerTokenData?> {
            return arrayOfNulls(size)
        }
    }
}
