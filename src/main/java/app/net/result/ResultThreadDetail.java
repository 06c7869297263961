/*
 * Thread detail result: for an accepted reply, the "data" object is mapped by Gson into a
 * ForumArticle held in threadDetail.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumArticle;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 帖子详情
 */
public final class ResultThreadDetail extends ResultBase {
    public final String tag = "ResultGetThreadDetail";

    public ForumArticle threadDetail;

    public ResultThreadDetail(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    // getJSONObject throws if "data" is absent, JSON null or an array, which sends
                    // control to the catch.
                    String rawData = data.getJSONObject("data").toString();
                    threadDetail = mapper.fromJson(rawData, ForumArticle.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Null marks a failed parse, which is logged under tag.
                threadDetail = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
