/*
 * Registration result: an accepted reply's "data" object is mapped to MemberLogin and saved
 * through UserSession.saveLogin, the same way a login result is.
 */
package app.net.result;

import app.net.ResultBase;

import app.base.ui.UserSession;

import com.calvadex.blforum.data.model.MemberLogin;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultMemberReg extends ResultBase {
    public final String tag = "ResultMemberReg";

    public ResultMemberReg(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                UserSession session = UserSession.INSTANCE;
                Gson mapper = new Gson();
                if (data != null) {
                    MemberLogin memberLogin = mapper.fromJson(data.getJSONObject("data").toString(), MemberLogin.class);
                    // Throws when Gson returns null, so saveLogin receives only a parsed object;
                    // the string is only the message text.
                    Intrinsics.checkExpressionValueIsNotNull(memberLogin, "Gson().fromJson(rawData!\u2026 MemberLogin::class.java)");
                    session.saveLogin(memberLogin);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // All parse, null-check and save errors end here and are logged under tag.
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
