/*
 * Deletes one reply by id with an authorized, encrypted POST and posts a ResultPositionOp event on
 * the default EventBus. The reply id is included in both the success and the failure event, so
 * subscribers can match either outcome to the reply they asked about.
 */
package app.forum.task;

import android.util.Log;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultPositionOp;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreadDeleteReplyTask extends ApiTask {

    public final String taskName;
    public final int replyId;

    public ThreadDeleteReplyTask(int replyId) {

        this.replyId = replyId;
        this.taskName = "TaskThreadDelReply";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        // The reply id goes under the generic key "id", the same key the thread delete task uses
        // for thread ids.
        bodyObj.put("id", this.replyId);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/thread/del-reply"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(
                        new ResultPositionOp(true, new JSONObject(buffer.toString()), replyId));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        // Keeps the real reply id on failure, unlike the block-list removal task, which reports 0.
        EventBus.getDefault().post(new ResultPositionOp(false, null, replyId));
    }

    @Override
    public void onComplete() {

    }
}
