package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 文章图片
 */
data class ForumImage(
        @SerializedName("id")
        val id: Int,
        @SerializedName("url")
        val url: String,
        @SerializedName("width")
        val width: Int,
        @SerializedName("height")
        val height: Int
) : Serializable
