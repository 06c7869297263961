/*
 * Reply list for one thread: on an accepted reply, the "data" object, not an array, is mapped by
 * Gson into a ForumArticleReplyGroup.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumArticleReplyGroup;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 某一篇帖子的回复列表
 */
public final class ResultThreadReplyList extends ResultBase {
    public final String tag = "ResGetThreadReplyList";

    public ForumArticleReplyGroup replyGroup;

    public ResultThreadReplyList(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    // An array under "data" throws here, as does a missing key.
                    String rawData = data.getJSONObject("data").toString();
                    replyGroup = mapper.fromJson(rawData, ForumArticleReplyGroup.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Either error leaves replyGroup null and is logged under tag.
                replyGroup = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
