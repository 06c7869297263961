/*
 * Thread send result: for a reply accepted by checkSuccess, the "data" object is mapped by Gson
 * into article as a ForumArticle.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumArticle;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultThreadSend extends ResultBase {
    public final String tag = "ResultThreadSend";

    public ForumArticle article;

    public ResultThreadSend(boolean success, JSONObject data) {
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
                // article is null after any parse error, which is logged under tag. It is also
                // null when the reply was rejected.
                article = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
