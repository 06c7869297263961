package com.calvadex.blforum.data.model

/**
 * ForumChannelListGroup
 *
 * 论坛频道列表分组
 */
data class ForumChannelListGroup (
    val forumList: ArrayList<ForumChannelListItem>
) {

}
