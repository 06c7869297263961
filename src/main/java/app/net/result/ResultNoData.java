/*
 * Result with no payload; the constructor only runs checkSuccess, so a bad reply posts its
 * ErrorEvent.
 */
package app.net.result;

import app.net.ResultBase;

import org.json.JSONObject;

/**
 * 没有数据的请求结果
 */
public final class ResultNoData extends ResultBase {

    public ResultNoData(boolean success, JSONObject data) {
        super(success, data);
        checkSuccess();
    }
}
