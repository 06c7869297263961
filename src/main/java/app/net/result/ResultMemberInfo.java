/*
 * Member profile result: an accepted reply's "data" object is mapped to MemberInfo and handed to
 * UserSession.saveUserInfo. Nothing is kept on this object.
 */
package app.net.result;

import app.net.ResultBase;

import app.base.ui.UserSession;

import com.calvadex.blforum.data.model.MemberInfo;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultMemberInfo extends ResultBase {
    public final String tag = "ResultMemberInfo";

    public ResultMemberInfo(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    MemberInfo memberInfo = mapper.fromJson(rawData, MemberInfo.class);
                    // Throws if Gson produced null, so saveUserInfo never receives null; that
                    // exception is caught and logged like a parse error.
                    Intrinsics.checkExpressionValueIsNotNull(memberInfo, "data");
                    UserSession.INSTANCE.saveUserInfo(memberInfo);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // A missing "data", a Gson error or the null check above all end here and are
                // logged under tag.
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
