/*
 * Result for an analytics send: once checkSuccess accepts the reply, the "data" object is
 * re-serialised and mapped by Gson into an AnalyticsModel.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.AnalyticsModel;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 发送分析数据成功返回结果
 */
public final class ResultAnalytics extends ResultBase {
    public final String tag = "ResultAnalyticsSend";

    public AnalyticsModel analytics;

    public ResultAnalytics(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    analytics = mapper.fromJson(rawData, AnalyticsModel.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                analytics = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
