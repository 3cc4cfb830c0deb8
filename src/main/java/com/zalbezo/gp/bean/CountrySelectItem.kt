/*
 * Holds one selectable country entry as ten nullable strings that Moshi maps from JSON keys of the
 * same names, and writes it to an Android Parcel as those strings in declaration order. CREATOR
 * reads them back by position, and CountrySelectList nests items by calling writeToParcel and
 * createFromParcel directly.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CountrySelectItem (
    @Json(name = "enKey") val enKey: String? = "",
    @Json(name = "zhKey") val zhKey: String? = "",
    @Json(name = "thKey") val thKey: String? = "",
    @Json(name = "ruKey") val ruKey: String? = "",
    @Json(name = "ptKey") val ptKey: String? = "",
    @Json(name = "idKey") val idKey: String? = "",
    @Json(name = "esKey") val esKey: String? = "",
    @Json(name = "arKey") val arKey: String? = "",
    @Json(name = "shKey") val shKey: String? = "",
    @Json(name = "codeKey") val codeKey: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * No names or count are written, so a new property must be written here and read at the same
     * position in createFromParcel, or every later field reads the wrong string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(enKey)
            writeString(zhKey)
            writeString(thKey)
            writeString(ruKey)
            writeString(ptKey)
            writeString(idKey)
            writeString(esKey)
            writeString(arKey)
            writeString(shKey)
            writeString(codeKey)
        }
    }

    companion object CREATOR : Parcelable.Creator<CountrySelectItem> {
        override fun createFromParcel(parcel: Parcel): CountrySelectItem {
            return CountrySelectItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CountrySelectItem?> {
            return arrayOfNulls(size)
        }
    }
}
