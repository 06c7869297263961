/*
 * Submits a forgotten-password request identified by username and birthday, then posts a
 * ResultMemberForgotPwd event with the parsed reply or a failure. The request is encrypted and
 * carries a country code. Unlike the member tasks that call withAuthorization, it sends no
 * authorization.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultMemberForgotPwd;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForgetPwdTask extends ApiTask {

    public final String taskName;

    public final String username;
    /**
     * Sent verbatim under "birthday"; its format is not checked here, so it must already match
     * what the server expects.
     */
    public final String birthday;

    public ForgetPwdTask(@NonNull String userName, @NonNull String birthday) {

        this.username = userName;
        this.birthday = birthday;
        this.taskName = "TaskMemberForgetPwd";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("username", this.username);
        bodyObj.put("birthday", this.birthday);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/forget-pwd"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            // Only status 200 counts as success. The response text is parsed into a JSONObject
            // before posting, so a malformed body is caught below and ends in the failure event.
            if (200 == status) {
                EventBus.getDefault().post(new ResultMemberForgotPwd(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultMemberForgotPwd(false, null));
    }

    @Override
    public void onComplete() {

    }
}
