package com.calvadex.blforum.data.model

/**
 * 首页频道列表数据
 * @property homeChannelList 频道列表
 */
data class HomeChannelModel(
        var homeChannelList: ArrayList<ForumChannelListItem> = ArrayList()
)
