/*
 * Holds an order response envelope: status, code and message strings plus a required
 * OneStoreOrderResultItem payload, mapped from JSON through Moshi annotations and passed as a
 * Parcelable.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class OneStoreOrderResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = "",
    @Json(name = "message") val message: String? = "",
    @Json(name = "data") val data: OneStoreOrderResultItem
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OneStoreOrderResultData> {
        override fun createFromParcel(parcel: Parcel): OneStoreOrderResultData {
            // After the three strings the same parcel goes to the payload's CREATOR, so the
            // payload's own read must consume exactly what data.writeToParcel appended.
            return OneStoreOrderResultData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                OneStoreOrderResultItem.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OneStoreOrderResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(code)
        parcel.writeString(message)
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
