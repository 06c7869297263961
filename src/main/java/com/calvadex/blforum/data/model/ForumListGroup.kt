package com.calvadex.blforum.data.model

/**
 * ForumListGroup
 *
 * 论坛列表分组
 */
data class ForumListGroup (
    val forumList: ArrayList<ForumListItem>
) {

}
