/*
 * Forum list result: a reply accepted by checkSuccess has its "data" array mapped by Gson into
 * forumChannels.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumChannelListItem;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 论坛列表请求成功的返回实体
 */
public final class ResultForumList extends ResultBase {
    public final String tag = "ResultGetForumList";

    public ForumChannelListItem[] forumChannels;

    public ResultForumList(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    // getJSONArray throws when "data" is missing or not an array, and the catch
                    // then nulls forumChannels and logs under tag. An empty array gives a
                    // zero-length result.
                    String rawData = data.getJSONArray("data").toString();
                    forumChannels = mapper.fromJson(rawData, ForumChannelListItem[].class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                forumChannels = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
