/*
 * Groups the Android, Android APK and iOS version records with a disclaimer URL, all mapped by
 * Gson from snake_case keys.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

data class AppConfig(
    @SerializedName("android")
    val android: AppVer,
    @SerializedName("android_apk")
    val androidApk: AppVer,
    @SerializedName("ios")
    val ios: AppVerIOS,
    @SerializedName("disclaimer_url")
    val disclaimerUrl: String
)
