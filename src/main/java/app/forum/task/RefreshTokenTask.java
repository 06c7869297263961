/*
 * Exchanges the given access token at the refresh endpoint and posts a ResultMemberRefresh event
 * with the parsed response or a failure. The token goes in the encrypted body, not through
 * withAuthorization, which this task never calls.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultMemberRefresh;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class RefreshTokenTask extends ApiTask {

    public final String taskName;

    /**
     * The only body field, sent as "access_token"; the constructor stores it without checks.
     */
    public final String accessToken;

    public RefreshTokenTask(@NonNull String accessToken) {

        this.accessToken = accessToken;
        this.taskName = "TaskMemberRefresh";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("access_token", this.accessToken);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/refresh"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            // Success needs both a 200 status and a body that parses as a JSON object. Otherwise
            // the failure event with null data is posted below.
            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(new ResultMemberRefresh(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultMemberRefresh(false, null));
    }

    @Override
    public void onComplete() {

    }
}
