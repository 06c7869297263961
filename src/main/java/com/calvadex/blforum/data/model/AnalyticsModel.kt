/*
 * Holds view and share counts that Gson reads from JSON keys.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

data class AnalyticsModel(
    @SerializedName("views")
    val views: Int,
    @SerializedName("shares")
    val shares: Int
)
