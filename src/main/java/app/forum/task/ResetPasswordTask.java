/*
 * Sets a new password for the member through an authorized, encrypted POST and reports the outcome
 * with a ResultNoDataAlt event. Only the new password is sent; unlike the change-password task, no
 * old password goes with it.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultNoDataAlt;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResetPasswordTask extends ApiTask {

    public final String taskName;

    public final String password;

    public ResetPasswordTask(@NonNull String password) {

        this.password = password;
        this.taskName = "TaskMemberResetPwd";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        // The constructor's single value is sent under "password_new", the same key the
        // change-password task uses.
        bodyObj.put("password_new", password);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/reset-pwd"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            // execute writes the response text into buffer. Only a 200 status leads to parsing it
            // and posting success.
            int status = request.execute(buffer);

            if (200 == status) {
                EventBus.getDefault().post(new ResultNoDataAlt(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultNoDataAlt(false, null));
    }

    @Override
    public void onComplete() {

    }
}
