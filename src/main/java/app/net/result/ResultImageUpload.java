/*
 * Image upload result: keeps the caller's extra int and, for a reply checkSuccess accepts, maps
 * the "data" object into a ForumImage.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumImage;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultImageUpload extends ResultBase {
    public final String tag = "ResultImageUpload";
    public final int extra;

    public ForumImage image;

    public ResultImageUpload(boolean success, JSONObject data, int extra) {
        super(success, data);
        // Set first, so it survives a rejected reply or a parse error.
        this.extra = extra;
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    image = mapper.fromJson(rawData, ForumImage.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // A parse failure nulls image and is logged under tag.
                image = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
