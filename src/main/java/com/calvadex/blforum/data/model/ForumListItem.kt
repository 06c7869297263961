package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * 版块文章列表item
 */
data class ForumListItem(
        @SerializedName("id")
        val id: Int,
        @SerializedName("fid")
        val fid: Int,
        @SerializedName("author_id")
        val authorId: Int,
        @SerializedName("author")
        val author: String = "",
        @SerializedName("author_avatar")
        val authorAvatar: String = "",
        @SerializedName("subject")
        val subject: String,
        @SerializedName("intro")
        val intro: String,
        @SerializedName("full_flag")
        val fullFlag: Int,
        @SerializedName("is_owner")
        val isOwner: Int,
        @SerializedName("view_num")
        val viewNum: String = "",
        @SerializedName("reply_num")
        var replyNum: String,
        @SerializedName("share_num")
        val shareNum: String,
        @SerializedName("images")
        val images: ArrayList<ForumImage>,
        @SerializedName("create_date")
        val createDate: String = "",
        @SerializedName("update_date")
        val updateDate: String = "",
        @SerializedName("display_date")
        val displayDate: String = ""
)
