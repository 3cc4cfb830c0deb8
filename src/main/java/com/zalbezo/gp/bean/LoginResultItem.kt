/*
 * Holds the login payload: a user id, a new-user marker and one binding marker per sign-in
 * provider, each a nullable string under the JSON key named in its annotation. Writing to and
 * reading from a Parcel both walk the ten fields in declaration order, and that order is the only
 * thing tying a read value to its field.
 */
package com.zalbezo.gp.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class LoginResultItem(
    @Json(name = "user_id") val user_id: String? = "",
    @Json(name = "is_new_user") val is_new_user: String? = "",         //是否是新用户
    @Json(name = "twitter_is_bound") val twitter_is_bound: String? = "",         //是否绑定 twitter
    @Json(name = "line_is_bound") val line_is_bound: String? = "",         //是否绑定 line
    @Json(name = "apple_is_bound") val apple_is_bound: String? = "",         //是否绑定 apple
    @Json(name = "eyou_is_bound") val eyou_is_bound: String? = "",         //是否绑定 eyou
    @Json(name = "email_is_bound") val email_is_bound: String? = "",         //是否绑定 email
    @Json(name = "phone_is_bound") val phone_is_bound: String? = "",         //是否绑定 phone
    @Json(name = "google_is_bound") val google_is_bound: String? = "",         //是否绑定 google
    @Json(name = "facebook_is_bound") val facebook_is_bound: String? = ""         //是否绑定 facebook

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LoginResultItem> {
        override fun createFromParcel(parcel: Parcel): LoginResultItem {
            // Arguments are positional, so the first string read becomes user_id and the tenth
            // becomes facebook_is_bound; a value written as null is read back as null rather than
            // the empty-string default.
            return LoginResultItem(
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

        override fun newArray(size: Int): Array<LoginResultItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match the constructor's parameter order; adding or moving a field means
        // changing both lists together.
        parcel.writeString(user_id)
        parcel.writeString(is_new_user)
        parcel.writeString(twitter_is_bound)
        parcel.writeString(line_is_bound)
        parcel.writeString(apple_is_bound)
        parcel.writeString(eyou_is_bound)
        parcel.writeString(email_is_bound)
        parcel.writeString(phone_is_bound)
        parcel.writeString(google_is_bound)
        parcel.writeString(facebook_is_bound)
    }

    override fun describeContents(): Int {
        return 0
    }
}
