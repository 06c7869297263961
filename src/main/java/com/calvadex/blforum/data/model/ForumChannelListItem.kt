/*
 * Pairs a channel id with its name; toString returns just the name for display.
 */
package com.calvadex.blforum.data.model

import java.io.Serializable

data class ForumChannelListItem(val id: Int, val name: String): Serializable {
    override fun toString(): String {
        return name
    }
}
