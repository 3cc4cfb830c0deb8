/*
 * Groups country entries under a title parsed from JSON by Moshi, and parcels them by hand as the
 * title, then the item count, then each item's strings inline, which createFromParcel reads back
 * in the same order.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CountrySelectList (
    @Json(name = "title") val title: String? = "",
    @Json(name = "items") val items: List<CountrySelectItem> = arrayListOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeInt(items.size)
            // Items are written without type headers, so two items become int 2 followed by twenty
            // strings, and the reader must call CountrySelectItem directly.
            for (i in items) i.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CountrySelectList> {
        override fun createFromParcel(parcel: Parcel): CountrySelectList {
            return CountrySelectList(
                parcel.readString(),
                parcel.readInt().let { size ->
                    ArrayList<CountrySelectItem>(size).apply {
                        for (i in 0 until size)
                            add(CountrySelectItem.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<CountrySelectList?> {
            return arrayOfNulls(size)
        }
    }
}
