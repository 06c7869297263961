/*
 * Login result: the "data" object of an accepted reply is mapped to MemberLogin and saved through
 * UserSession.saveLogin. The parsed value is not kept here.
 */
package app.net.result;

import app.net.ResultBase;

import app.base.ui.UserSession;

import com.calvadex.blforum.data.model.MemberLogin;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 会员登入成功
 */
public final class ResultMemberLogin extends ResultBase {
    public final String tag = "ResultMemberLogin";

    public ResultMemberLogin(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    MemberLogin login = mapper.fromJson(rawData, MemberLogin.class);
                    // A null mapping throws here, so saveLogin only ever receives a parsed object.
                    Intrinsics.checkExpressionValueIsNotNull(login, "data");
                    UserSession.INSTANCE.saveLogin(login);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Catches that check as well as a missing "data" and Gson errors, and logs them
                // under tag.
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
