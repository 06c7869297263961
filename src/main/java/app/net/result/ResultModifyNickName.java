/*
 * Nickname change result: an accepted reply's "data" object is mapped to MemberInfo, kept in
 * memberInfo and saved through UserSession.saveUserInfo.
 */
package app.net.result;

import app.net.ResultBase;

import app.base.ui.UserSession;

import com.calvadex.blforum.data.model.MemberInfo;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResultModifyNickName extends ResultBase {
    public final String tag = "ResultModifyNickName";
    public MemberInfo memberInfo;

    public ResultModifyNickName(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    memberInfo = mapper.fromJson(rawData, MemberInfo.class);
                    // A null mapping skips the save and throws into the catch, which resets
                    // memberInfo to null.
                    if (memberInfo != null) {
                        UserSession.INSTANCE.saveUserInfo(memberInfo);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Null here means the save never happened or failed; the error is logged under
                // tag.
                memberInfo = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
