/*
 * Holds the status, code and info fields of a JSON reply read by Moshi, and can be written to a
 * Parcel and rebuilt from it.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class BindEmailCodeResultData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "info")
    val info: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BindEmailCodeResultData> {
        /**
         * The three reads map by position onto the constructor. The order must match
         * writeToParcel, or code would land in status.
         */
        override fun createFromParcel(parcel: Parcel): BindEmailCodeResultData {
            return BindEmailCodeResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BindEmailCodeResultData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the Parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        out.writeString(code)
        out.writeString(info)
    }

}
