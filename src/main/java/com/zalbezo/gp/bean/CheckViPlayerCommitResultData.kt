/*
 * Has the same shape as the commit response: status, code and message strings plus a nested item,
 * here one whose status comes from the player_commit_status key. Parceling writes the three
 * strings and then the item into one parcel. The creator reads them back in that order.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckViPlayerCommitResultData(
    @Json(name = "status")
    val status: String? = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "message")
    val message: String? = "",
    @Json(name = "data")
    val `data`: CheckViPlayerCommitResultItem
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
        val CREATOR = object : Parcelable.Creator<CheckViPlayerCommitResultData> {
            override fun createFromParcel(parcel: Parcel): CheckViPlayerCommitResultData {
                // A null string read back stays null here, because passing an argument skips the
                // empty-string defaults.
                return CheckViPlayerCommitResultData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    CheckViPlayerCommitResultItem.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CheckViPlayerCommitResultData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
