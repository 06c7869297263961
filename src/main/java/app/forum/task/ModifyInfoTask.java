/*
 * Updates the member's nickname and birthday with an authorized, encrypted POST and announces the
 * result as a ResultModifyNickName event on the default EventBus. Both fields are sent on every
 * call; this task offers no way to send only one of them.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultModifyNickName;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyInfoTask extends ApiTask {

    public final String taskName;

    public final String nickname;
    public final String birthday;

    public ModifyInfoTask(@NonNull String nickname, @NonNull String birthday) {

        this.nickname = nickname;
        this.birthday = birthday;
        this.taskName = "TaskModifyInfo";
    }

    @Override
    public void process() throws JSONException {

        // Built outside the try, so a JSONException from put propagates out of process rather than
        // posting a failure.
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("nickname", this.nickname);
        bodyObj.put("birthday", this.birthday);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/modify-info"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.encrypted = true;
            request.withAuthorization();
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                // Subscribers to ResultModifyNickName receive this event for every call of this
                // task, including calls that only alter the birthday.
                EventBus.getDefault().post(new ResultModifyNickName(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        // Reached on a non-200 status or a caught exception. The data is null, so subscribers must
        // check the flag before reading it.
        EventBus.getDefault().post(new ResultModifyNickName(false, null));
    }

    @Override
    public void onComplete() {

    }
}
