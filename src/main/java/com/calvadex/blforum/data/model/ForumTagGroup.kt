package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 文章标签类
 */
data class ForumTagGroup(
        @SerializedName("code")
        val code: String,
        @SerializedName("name")
        val name: String
) : Serializable
