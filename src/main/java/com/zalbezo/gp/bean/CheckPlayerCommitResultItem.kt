/*
 * Holds the single commit_status string of a response and parcels it as one string, so the
 * enclosing response can write and read it inline.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckPlayerCommitResultItem(
    @Json(name = "commit_status")
    val commitStatus: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commitStatus)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up,
     * and the outer creator also calls it directly.
     */
    companion object CREATOR : Parcelable.Creator<CheckPlayerCommitResultItem> {
        override fun createFromParcel(parcel: Parcel): CheckPlayerCommitResultItem {
            return CheckPlayerCommitResultItem(parcel.readString())
        }

        override fun newArray(size: Int): Array<CheckPlayerCommitResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
