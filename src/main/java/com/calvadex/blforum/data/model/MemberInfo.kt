package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * The member's own info; birthday is "" while unset, else yyyy-MM-dd.
 */
data class MemberInfo(
    @SerializedName("id")
    val id: Int,
    @SerializedName("username")
    val username: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("birthday")
    val birthday: String
)
