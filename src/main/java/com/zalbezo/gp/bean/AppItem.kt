/*
 * Describes one app entry that Moshi parses from JSON and that can be passed between Android
 * components in a Parcel.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class AppItem (
    val category: String? = null,

    @Json(name = "link")
    val link: String? = "",

    @Json(name = "name")
    val name: String? = "",

    @Json(name = "id")
    val id: String? = ""

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AppItem> {
        /**
         * The reads must follow the order used in writeToParcel: category, link, name, id.
         */
        override fun createFromParcel(parcel: Parcel): AppItem {
            return AppItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AppItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(category)
        out.writeString(link)
        out.writeString(name)
        out.writeString(id)
    }

}
