/*
 * Carries a single store order id, parcelable so it can travel inside another object's parcel.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Written inline into OneStoreOrderResultData's parcel, so it writes exactly what createFromParcel
 * reads.
 */
data class OneStoreOrderResultItem(
    @Json(name = "order_id") val orderId: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OneStoreOrderResultItem> {
        override fun createFromParcel(parcel: Parcel): OneStoreOrderResultItem {
            // Reads the one string writeToParcel wrote, so a null id goes in and comes back as
            // null.
            return OneStoreOrderResultItem(parcel.readString())
        }

        override fun newArray(size: Int): Array<OneStoreOrderResultItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }
}
