/*
 * Wraps one status string that the JSON names player_commit_status while Kotlin code calls it
 * commitStatus, and parcels it as a single string.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckViPlayerCommitResultItem(
    @Json(name = "player_commit_status")
    val commitStatus: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commitStatus)
    }

    companion object CREATOR : Parcelable.Creator<CheckViPlayerCommitResultItem> {
        override fun createFromParcel(parcel: Parcel): CheckViPlayerCommitResultItem {
            // Reads exactly one string, so the outer creator's read position ends right after this
            // item.
            return CheckViPlayerCommitResultItem(parcel.readString())
        }

        override fun newArray(size: Int): Array<CheckViPlayerCommitResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
