package com.calvadex.blforum.data.model

import com.google.gson.annotations.SerializedName

/**
 * The access token sent as "Bearer" in the Authorization header.
 */
data class MemberPermit(
    @SerializedName("access_token")
    val accessToken: String
)
