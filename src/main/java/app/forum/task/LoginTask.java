/*
 * Signs a member in by posting the username and password to the login endpoint. It then reports a
 * ResultMemberLogin on the default EventBus, carrying either the parsed response or a failure with
 * null data. The request is encrypted and sends the country code, but withAuthorization is never
 * called.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultMemberLogin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask extends ApiTask {

    public final String taskName;

    public final String username;
    public final String password;

    public LoginTask(@NonNull String username, @NonNull String password) {

        this.username = username;
        this.password = password;
        this.taskName = "TaskMemberLogin";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("username", this.username);
        bodyObj.put("password", this.password);

        // Filled by execute with the raw response text, which is parsed only when the status is
        // 200.
        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/login"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(new ResultMemberLogin(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            // Parse errors and any other exception thrown while building or running the request
            // are logged under taskName and then fall through to the failure event.
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultMemberLogin(false, null));
    }

    @Override
    public void onComplete() {

    }
}
