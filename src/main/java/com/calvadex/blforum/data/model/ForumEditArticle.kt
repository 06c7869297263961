package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * 编辑文章详情得到的数据类
 */
data class ForumEditArticle(
        @SerializedName("id")
        val id: Int,
        @SerializedName("fid")
        val fid: Int,
        @SerializedName("subject")
        val subject: String,
        @SerializedName("content")
        val content: String,
        @SerializedName("images")
        val images: ArrayList<ForumImage>,
        @SerializedName("tags")
        val tags: ArrayList<ForumTagGroup>
)
