/*
 * Loads the signed-in member's profile with an authorized, encrypted GET and posts a
 * ResultMemberInfo event. The event holds either the parsed JSON or a failure with null data. It
 * is the only task here that sends no body, so process declares no checked exception.
 */
package app.forum.task;

import android.util.Log;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultMemberInfo;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class MemberInfoTask extends ApiTask {

    public final String taskName;

    public MemberInfoTask() {

        this.taskName = "TaskMemberInfo";
    }

    @Override
    public void process() {

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/info"));
            request.setMethod(ApiRequest.HttpMethod.GET);
            request.withCountryCode();
            request.encrypted = true;
            request.withAuthorization();

            // A 200 reply is parsed and posted. Any other status, or a parse or request exception
            // caught below, leads to the single failure post at the end.
            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(new ResultMemberInfo(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultMemberInfo(false, null));
    }

    @Override
    public void onComplete() {

    }
}
