/*
 * Single reply result: when checkSuccess passes, the "data" object is mapped by Gson into a
 * ForumArticleReply.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumArticleReply;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 获取某一个回复
 */
public final class ResultThreadReply extends ResultBase {
    public final String tag = "ResultGetThreadReply";

    public ForumArticleReply reply;

    public ResultThreadReply(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    // A missing or non-object "data" throws here and is handled by the catch.
                    String rawData = data.getJSONObject("data").toString();
                    reply = mapper.fromJson(rawData, ForumArticleReply.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Null marks a parse failure; the exception is logged under tag.
                reply = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
