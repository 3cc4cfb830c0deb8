/*
 * Holds status, code and info from a JSON reply parsed by Moshi, and can be passed through a
 * Parcel.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckPhoneResultData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "info")
    val info: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CheckPhoneResultData> {
        /**
         * Strings are read by position in the same order writeToParcel writes them. Any mismatch
         * swaps values between fields without raising an error.
         */
        override fun createFromParcel(parcel: Parcel): CheckPhoneResultData {
            return CheckPhoneResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CheckPhoneResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here fixes the order that createFromParcel must read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        out.writeString(code)
        out.writeString(info)
    }

}
