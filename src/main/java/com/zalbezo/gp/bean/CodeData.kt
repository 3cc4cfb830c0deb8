/*
 * Models a JSON response of status, code and message plus a nested item that itself holds one
 * string under data, so the payload sits at data.data. Parceling appends the item after the three
 * strings, and the creator rebuilds them in that order.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CodeData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "message")
    val message: String? = "",
    @Json(name = "data")
    val `data`: CodeItem
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(code)
        parcel.writeString(message)
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CodeData> {
            override fun createFromParcel(parcel: Parcel): CodeData {
                return CodeData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    CodeItem.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CodeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
