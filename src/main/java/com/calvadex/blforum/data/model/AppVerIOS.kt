/*
 * Uses the same JSON keys as AppVer but keeps the versions as strings, so iOS versions are never
 * parsed as integers.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

data class AppVerIOS(
    @SerializedName("current_ver")
    val currentVer: String,
    @SerializedName("valid_ver")
    val validVer: String,
    @SerializedName("app_url")
    val appUrl: String,
    @SerializedName("api_server")
    val apiServer: String
)
