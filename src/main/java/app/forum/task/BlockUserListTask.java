/*
 * Fetches one page of the signed-in member's blocked-user list and reports the outcome on the
 * default EventBus. The constructor fixes the page number, and process builds an encrypted,
 * authorized POST to the block-list endpoint. Subscribers then receive a ResultBlockedUsers event,
 * which carries either the parsed response or a failure flag with null data.
 */
package app.forum.task;

import android.util.Log;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultBlockedUsers;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockUserListTask extends ApiTask {

    /**
     * Used only as the log tag for errors in process.
     */
    public final String taskName;

    /**
     * Sent unchanged as the "page" body field; no range check happens here.
     */
    public final int page;

    public BlockUserListTask(int page) {
        this.page = page;
        this.taskName = "TaskMemberBlockuserlist";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("page", this.page);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/blockuserlist"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            // Any status other than 200 skips the success branch and reaches the failure post
            // below, as does a response body that cannot be parsed.
            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(new ResultBlockedUsers(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultBlockedUsers(false, null));
    }

    @Override
    public void onComplete() {

    }
}
