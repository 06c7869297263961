package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of login and register: the member's info and the token permit.
 */
data class MemberLogin(
    @SerializedName("user_info")
    val userInfo: MemberInfo,
    @SerializedName("permit")
    val permit: MemberPermit
)
