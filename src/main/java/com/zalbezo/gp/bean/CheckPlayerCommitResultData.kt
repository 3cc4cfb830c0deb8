/*
 * Models a JSON response holding status, code and message strings plus a nested commit-status
 * item, and lets it travel as an Android Parcel. Writing puts the three strings first and then
 * hands the same parcel to the item. Reading pulls them back in that same order, then lets the
 * item's creator take the rest.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckPlayerCommitResultData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "message")
    val message: String? = "",
    @Json(name = "data")
    val `data`: CheckPlayerCommitResultItem
) : Parcelable {

    /**
     * The write order here must match createFromParcel exactly, because a Parcel stores no field
     * names, only values in sequence.
     */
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
        val CREATOR = object : Parcelable.Creator<CheckPlayerCommitResultData> {
            override fun createFromParcel(parcel: Parcel): CheckPlayerCommitResultData {
                return CheckPlayerCommitResultData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    CheckPlayerCommitResultItem.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CheckPlayerCommitResultData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
