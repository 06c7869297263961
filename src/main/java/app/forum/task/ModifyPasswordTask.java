/*
 * Changes the signed-in member's password by posting the old and new values through an authorized,
 * encrypted request. It then reports success or failure with a ResultNoData event. The old
 * password travels alongside the new one in the same body.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultNoData;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyPasswordTask extends ApiTask {

    public final String taskName;

    /**
     * Sent as "password_old". The constructor stores it as given, with no check for emptiness or
     * for equality with the new value.
     */
    public final String passwordOld;
    public final String passwordNew;


    public ModifyPasswordTask(@NonNull String passwordOld, @NonNull String passwordNew) {

        this.passwordOld = passwordOld;
        this.passwordNew = passwordNew;
        this.taskName = "TaskModifyPassword";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("password_old", this.passwordOld);
        bodyObj.put("password_new", this.passwordNew);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/modify-password"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.encrypted = true;
            request.withAuthorization();
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                // On a 200 status the parsed reply still goes into ResultNoData, so subscribers
                // receive the whole response object.
                EventBus.getDefault().post(new ResultNoData(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        // Posts the failure event with null data for any non-200 status or caught exception.
        EventBus.getDefault().post(new ResultNoData(false, null));
    }

    @Override
    public void onComplete() {

    }
}
