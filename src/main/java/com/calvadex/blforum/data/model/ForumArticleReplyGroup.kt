/*
 * Wraps a reply list with totalNum, which Gson reads from its own key, so nothing makes it equal
 * list.size.
 */
package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

data class ForumArticleReplyGroup(
    @SerializedName("total_num")
    val totalNum: Int,
    @SerializedName("list")
    val list: ArrayList<ForumArticleReply>
) {
    override fun toString(): String {
        return "ForumArticleReplyGroup(totalNum=$totalNum, list=$list)"
    }
}
