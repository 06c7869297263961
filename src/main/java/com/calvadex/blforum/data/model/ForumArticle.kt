/*
 * Holds one forum article as parsed by Gson, whose SerializedName keys map the snake_case JSON
 * fields onto Kotlin properties. Counts stay strings, so arithmetic needs parsing first.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance also needs every ForumImage and ForumTagGroup element in the
 * lists to be serializable. Only replyNum is a var, so the reply count can be changed in place
 * while all other fields stay fixed.
 */
data class ForumArticle (
    @SerializedName("id")
    val id: Int,
    @SerializedName("fid")
    val fid: Int,
    @SerializedName("author_id")
    val authorId: Int,
    @SerializedName("author")
    val author: String,
    @SerializedName("author_avatar")
    val authorAvatar: String,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("intro")
    val intro: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("is_owner")
    val isOwner: Int,
    @SerializedName("view_num")
    val viewNum: String,
    @SerializedName("reply_num")
    var replyNum: String,
    @SerializedName("share_num")
    val shareNum: String,
    @SerializedName("images")
    val images: ArrayList<ForumImage>,
    @SerializedName("tags")
    val tags: ArrayList<ForumTagGroup>,
    @SerializedName("create_date")
    val createDate: String,
    @SerializedName("update_date")
    val updateDate: String,
    @SerializedName("display_date")
    val displayDate: String,
): Serializable {
    /**
     * Prints every property in declaration order, including nested lists through their own
     * toString.
     */
    override fun toString(): String {
        return "ForumArticle(id=$id, fid=$fid, authorId=$authorId, author=$author, authorAvatar=$authorAvatar, subject=$subject, intro=$intro, content=$content, isOwner=$isOwner, viewNum=$viewNum, replyNum=$replyNum, shareNum=$shareNum, images=$images, tags=$tags, createDate=$createDate, updateDate=$updateDate, displayDate=$displayDate)"
    }
}
