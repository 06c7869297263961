package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * One report reason; the list comes in id order 1..n.
 */
data class ReportTypeModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
