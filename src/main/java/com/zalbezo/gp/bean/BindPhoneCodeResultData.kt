/*
 * Holds a JSON reply whose status and code keys start with a capital letter, and can be written to
 * and read from a Parcel.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class BindPhoneCodeResultData(
    @Json(name = "Status")
    val status: String? = "",
    @Json(name = "Code")
    val code: String? = "",
    @Json(name = "info")
    val info: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BindPhoneCodeResultData> {
        /**
         * Values are read in the same order writeToParcel writes them, so the two methods must
         * change together.
         */
        override fun createFromParcel(parcel: Parcel): BindPhoneCodeResultData {
            return BindPhoneCodeResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BindPhoneCodeResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        out.writeString(code)
        out.writeString(info)
    }

}
