/*
 * Records the caller's position first, then runs checkSuccess only for its error event and
 * discards the boolean it returns.
 */
package app.net.result;

import app.net.ResultBase;

import org.json.JSONObject;

public final class ResultPositionOp extends ResultBase {
    public final int position;

    public ResultPositionOp(boolean success, JSONObject data, int position) {
        super(success, data);
        this.position = position;
        checkSuccess();
    }
}
