/*
 * Holds status, code and info from a JSON reply read by Moshi, and can be passed through a Parcel.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckEmailResultData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "info")
    val info: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CheckEmailResultData> {
        /**
         * Strings come back in the order writeToParcel wrote them. A null written there is read
         * back as null, not as the empty default.
         */
        override fun createFromParcel(parcel: Parcel): CheckEmailResultData {
            return CheckEmailResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CheckEmailResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding a field means adding a write here and a matching read in createFromParcel at the same
     * position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        out.writeString(code)
        out.writeString(info)
    }

}
