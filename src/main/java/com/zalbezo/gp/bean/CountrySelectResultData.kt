/*
 * Wraps the top-level list of titled country groups parsed by Moshi. Parcelling nests the
 * count-then-elements scheme of CountrySelectList: the group count, then for each group its title,
 * item count and item strings.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CountrySelectResultData (
    @Json(name = "list") val list: List<CountrySelectList> = arrayListOf(),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(list.size)
            for (i in list) i.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CountrySelectResultData> {
        override fun createFromParcel(parcel: Parcel): CountrySelectResultData {
            return CountrySelectResultData(
                parcel.readInt().let { size ->
                    ArrayList<CountrySelectList>(size).apply {
                        // A mismatch in any nested layout shifts every later read in this loop.
                        for (i in 0 until size)
                            add(CountrySelectList.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<CountrySelectResultData?> {
            return arrayOfNulls(size)
        }
    }
}
