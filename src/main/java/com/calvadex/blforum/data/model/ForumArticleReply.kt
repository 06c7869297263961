/*
 * Holds one reply to an article, with Gson mapping the JSON keys through SerializedName the same
 * way as for articles.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike ForumArticle, this class is not Serializable. Only content is a var and can be rewritten
 * after parsing; isOwner is an Int, not a Boolean.
 */
data class ForumArticleReply(
    @SerializedName("id")
    val id: Int,
    @SerializedName("author_id")
    val authorId: Int,
    @SerializedName("author")
    val author: String,
    @SerializedName("author_avatar")
    val authorAvatar: String,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("content")
    var content: String,
    @SerializedName("is_owner")
    val isOwner: Int,
    @SerializedName("images")
    val images: ArrayList<ForumImage>,
    @SerializedName("create_date")
    val createDate: String,
    @SerializedName("update_date")
    val updateDate: String,
    @SerializedName("display_date")
    val displayDate: String,
) {
    override fun toString(): String {
        return "ForumArticleReply(id=$id, authorId=$authorId, author=$author, authorAvatar=$authorAvatar, subject=$subject, content=$content, isOwner=$isOwner, images=$images, createDate=$createDate, updateDate=$updateDate, displayDate=$displayDate)"
    }
}
