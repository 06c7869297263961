/*
 * Deletes a whole thread by id through an authorized, encrypted POST and posts a ResultMenuRefresh
 * event. The event carries the parsed response, or a failure with null data. The thread id is not
 * put into the event, so subscribers learn only whether the deletion succeeded, not which thread
 * it concerned.
 */
package app.forum.task;

import android.util.Log;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultMenuRefresh;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreadDeleteTask extends ApiTask {

    public final String taskName;

    public final int threadId;

    public ThreadDeleteTask(int threadId) {

        this.threadId = threadId;
        this.taskName = "TaskThreadDel";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        // The only body field, sent under "id". It is built before the try, so a JSONException
        // here escapes process.
        bodyObj.put("id", this.threadId);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/thread/del")
            );
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            // Only status 200 counts as success; other statuses and caught exceptions fall through
            // to the failure post.
            if (200 == status) {
                EventBus.getDefault().post(new ResultMenuRefresh(true,
                        new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultMenuRefresh(false, null));
    }

    @Override
    public void onComplete() {

    }
}
