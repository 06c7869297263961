/*
 * Posts the given thread id as JSON to the /thread/edit-info endpoint and reports the outcome on
 * the default EventBus as a ThreadEditInfoResult. Only an HTTP 200 whose body parses as JSON
 * yields a success event carrying the parsed object. Any other status, or any caught exception, is
 * logged under taskName and falls through to a single failure event with a null payload.
 */
package app.forum.task;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ThreadEditInfoResult;
import app.util.text.StringHelper;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditInfoTask extends ApiTask {
    public final int taskId;
    public final String taskName;

    // ID: int
    public EditInfoTask(int id) {
        this.taskId = id;
        taskName = "TaskThreadEditInfo";
    }

    @Override
    public void process() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("id", taskId);

        int status = 0;
        StringBuilder respBuilder = new StringBuilder();

        try {
            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/thread/edit-info")
            );
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            // The request carries the country code but, unlike the reply-edit and report tasks, no
            // authorization.
            request.encrypted = true;
            request.setJsonBody(body);

            status = request.execute(respBuilder);

            if (status == 200) {
                JSONObject respObj = new JSONObject(respBuilder.toString());
                EventBus.getDefault().post(new ThreadEditInfoResult(true, respObj));
                return;
            }
        } catch (JSONException e) {
            StringHelper.logAppend(
                    StringHelper.newBuilder("Json parse failed: "),
                    e.getLocalizedMessage(),
                    taskName
            );
        } catch (Exception e) {
            StringHelper.logAppend(
                    StringHelper.newBuilder("Generic Error: "),
                    e.getLocalizedMessage(),
                    taskName
            );
        }

        // Reached on a non-200 status or after a caught exception; the success path returns before
        // this line.
        EventBus.getDefault().post(new ThreadEditInfoResult(false, null));
    }

    @Override
    public void onComplete() {
    }
}
