/*
 * Password reset result: on an accepted reply the "data" object becomes a MemberPermit. It is kept
 * in permit and also persisted through SharedPref under "BLUserPermit".
 */
package app.net.result;

import app.net.ResultBase;

import app.base.ui.SharedPref;

import com.calvadex.blforum.data.model.MemberPermit;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 成功返回重置密码的结果
 */
public final class ResultMemberForgotPwd extends ResultBase {
    public final String tag = "ResultMemberForgetPwd";

    public MemberPermit permit;

    public ResultMemberForgotPwd(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    permit = mapper.fromJson(rawData, MemberPermit.class);
                    // Runs only after parsing succeeds; if storing throws, the catch below still
                    // resets permit to null even though it parsed.
                    SharedPref.Companion.getInstance().putObject("BLUserPermit", permit);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Logged under tag; a rejected reply leaves permit null without reaching here.
                permit = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
