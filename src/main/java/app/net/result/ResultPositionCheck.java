/*
 * Holds a position from the caller, stored ahead of checkSuccess so it remains readable even when
 * the reply is rejected.
 */
package app.net.result;

import app.net.ResultBase;

import org.json.JSONObject;

public final class ResultPositionCheck extends ResultBase {
    public final int position;

    public ResultPositionCheck(boolean success, JSONObject data, int position) {
        super(success, data);
        this.position = position;
        checkSuccess();
    }
}
