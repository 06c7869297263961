/*
 * Payload-free result that keeps a caller-supplied position, set before checkSuccess so it is
 * present whatever the outcome.
 */
package app.net.result;

import app.net.ResultBase;

import org.json.JSONObject;

public final class ResultPositionAction extends ResultBase {
    public final int position;

    public ResultPositionAction(boolean success, JSONObject data, int position) {
        super(success, data);
        this.position = position;
        checkSuccess();
    }
}
