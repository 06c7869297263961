/*
 * Result listing blocked users: after checkSuccess passes, the "data" array is turned back into
 * JSON text and Gson maps it to a BlockAuthor array.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.BlockAuthor;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 用户被禁的列表
 */
public final class ResultBlockedUsers extends ResultBase {
    public final String tag = "ResultMemBlockuserlist";
    public BlockAuthor[] blockedAuthors;

    public ResultBlockedUsers(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    // An empty array yields a zero-length array, not null; an object or a missing
                    // key throws into the catch.
                    String rawData = data.getJSONArray("data").toString();
                    blockedAuthors = mapper.fromJson(rawData, BlockAuthor[].class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Null here marks a parse failure, which is logged under tag.
                blockedAuthors = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
