/*
 * Server environment settings: when checkSuccess passes, the "data" object is mapped by Gson into
 * an AppConfig held in config.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.AppConfig;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 服务器返回的环境变量集合
 */
public final class ResultEnvConfig extends ResultBase {
    public final String tag = "ResultEnvConfig";

    public AppConfig config;

    public ResultEnvConfig(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    String rawData = data.getJSONObject("data").toString();
                    config = mapper.fromJson(rawData, AppConfig.class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // config is null after a parse failure, which is logged with tag. It is also null
                // when the reply was rejected and parsing never ran.
                config = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
