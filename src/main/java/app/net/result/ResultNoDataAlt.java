/*
 * Payload-free result that behaves like ResultNoData: construction only runs checkSuccess and
 * ignores its return value.
 */
package app.net.result;

import app.net.ResultBase;

import org.json.JSONObject;

/**
 * 某些成功的网络请求
 * 不需要额外再解析的数据的
 */
public final class ResultNoDataAlt extends ResultBase {

    public ResultNoDataAlt(boolean success, JSONObject data) {
        super(success, data);
        checkSuccess();
    }
}
