/*
 * Thread post result: a reply accepted by checkSuccess has its "data" object mapped into a
 * ForumArticle stored in article.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumArticle;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultThreadPost extends ResultBase {
    public final String tag = "ResultThreadSend";

    public ForumArticle article;

    public ResultThreadPost(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    article = mapper.fromJson(rawData, ForumArticle.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Any parse failure leaves article null and is logged under tag, the same tag
                // ResultThreadSend uses.
                article = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }

    }
}
