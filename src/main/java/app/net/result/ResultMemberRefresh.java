/*
 * Token refresh result: clears the session's refreshing flag, then on an accepted reply maps
 * "data" to a MemberPermit. The permit is persisted through SharedPref under "BLUserPermit".
 */
package app.net.result;

import app.net.ResultBase;

import app.base.ui.SharedPref;

import app.base.ui.UserSession;

import com.calvadex.blforum.data.model.MemberPermit;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultMemberRefresh extends ResultBase {
    public final String tag = "ResultMemberRefresh";

    public ResultMemberRefresh(boolean success, JSONObject data) {
        super(success, data);
        // Done before checkSuccess, so the flag drops for every outcome, including rejected
        // replies and parse errors.
        UserSession.INSTANCE.setRefreshing(false);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    MemberPermit permit = mapper.fromJson(rawData, MemberPermit.class);
                    SharedPref.Companion.getInstance().putObject("BLUserPermit", permit);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Parse and storage errors are logged under tag; nothing is kept on this object.
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
