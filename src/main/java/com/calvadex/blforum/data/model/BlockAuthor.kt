/*
 * Holds an author's id, name, avatar and creation date as mapped by Gson; the date stays an
 * unparsed string.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

data class BlockAuthor(
    @SerializedName("author_id")
    val authorId: Int,
    @SerializedName("author")
    val author: String,
    @SerializedName("author_avatar")
    val authorAvatar: String,
    @SerializedName("create_date")
    val createDate: String
)
