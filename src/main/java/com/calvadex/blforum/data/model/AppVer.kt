/*
 * Describes one platform's current and valid versions as integers, along with an app URL and an
 * API server address.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

data class AppVer(
    @SerializedName("current_ver")
    val currentVer: Int,
    @SerializedName("valid_ver")
    val validVer: Int,
    @SerializedName("app_url")
    val appUrl: String,
    @SerializedName("api_server")
    val apiServer: String
)
