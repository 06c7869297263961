/*
 * Creates a new member account by posting the username, nickname, birthday and password in one
 * encrypted request. It then posts a ResultMemberReg event with the parsed reply, or a failure
 * with null data. No authorization is added, the same as in the login and forgotten-password
 * tasks.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultMemberReg;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterTask extends ApiTask {

    public final String taskName;

    public final String username;
    public final String nickname;
    public final String birthday;
    public final String password;

    /**
     * Stores all four values as given. None is trimmed or validated here, so any checks must
     * happen before construction or on the server.
     */
    public RegisterTask(@NonNull String username,
                        @NonNull String nickname,
                        @NonNull String birthday,
                        @NonNull String password
    ) {

        this.username = username;
        this.nickname = nickname;
        this.birthday = birthday;
        this.password = password;

        this.taskName = "TaskMemberReg";
    }

    @Override
    public void process() throws JSONException {

        // The four keys below are the field names sent to the register endpoint. A JSONException
        // here escapes process because it happens before the try.
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("username", username);
        bodyObj.put("nickname", nickname);
        bodyObj.put("birthday", birthday);
        bodyObj.put("password", password);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/reg"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(new ResultMemberReg(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        // A non-200 status, a response that fails to parse, or any other caught exception all end
        // here.
        EventBus.getDefault().post(new ResultMemberReg(false, null));
    }

    @Override
    public void onComplete() {

    }
}
