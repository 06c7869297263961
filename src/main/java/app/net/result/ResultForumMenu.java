/*
 * Forum menu result: stores the caller's extra value, then maps the "data" array into forumMenu
 * with Gson when checkSuccess accepts the reply.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ForumListItem;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 论坛菜单列表请求成功的返回实体
 */
public final class ResultForumMenu extends ResultBase {
    public final String tag = "ResultGetForumMenu";
    public final int extra;

    public ForumListItem[] forumMenu;

    public ResultForumMenu(boolean success, JSONObject data, int extra) {
        super(success, data);
        // Assigned before checkSuccess, so extra is set whatever the outcome.
        this.extra = extra;
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONArray("data").toString();
                    forumMenu = mapper.fromJson(rawData, ForumListItem[].class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Null marks either a missing or non-array "data" or a Gson failure; the error is
                // logged under tag.
                forumMenu = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
