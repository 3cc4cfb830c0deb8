/*
 * Parcelable user profile whose fields take JSON keys through Moshi names; each field is nullable
 * and defaults to an empty string.
 */
package com.zalbezo.gp.facebook

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class FBUserInfo(
    @Json(name = "id") val id: String? = "",
    @Json(name = "name") val name: String? = "",
    @Json(name = "first_name") val first_name: String? = "",
    @Json(name = "last_name") val last_name: String? = "",
    @Json(name = "email") val email: String? = ""
) : Parcelable
