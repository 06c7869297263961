/*
 * Sends an edited reply's id and new content as JSON to /thread/edit-reply with country code and
 * authorization. The result is announced on the default EventBus as a ThreadEditReplyResult. A 200
 * response parsed as JSON gives a success event with that object. A different status, a JSON parse
 * failure or any other caught exception is logged under taskName and ends in one failure event
 * with null data.
 */
package app.forum.task;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ThreadEditReplyResult;
import app.util.text.StringHelper;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditReplyTask extends ApiTask {
    public final int taskId;
    public final String content;

    public final String taskName;

    // ID: int, Comment: String
    public EditReplyTask(int id, @NotNull String content) {
        this.taskId = id;
        this.content = content;
        taskName = "TaskThreadEditReply";
    }

    @Override
    public void process() throws JSONException {
        // Building the body sits outside the try block, so a JSONException thrown here propagates
        // to the caller of process and no result event is posted.
        JSONObject body = new JSONObject();
        body.put("id", taskId);
        body.put("content", content);

        int status = 0;
        StringBuilder respBuilder = new StringBuilder();

        try {
            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/thread/edit-reply")
            );
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(body);

            status = request.execute(respBuilder);

            if (status == 200) {
                JSONObject respObj = new JSONObject(respBuilder.toString());
                EventBus.getDefault().post(new ThreadEditReplyResult(true, respObj));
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

        // Failure event for every path that did not return early.
        EventBus.getDefault().post(new ThreadEditReplyResult(false, null));
    }

    @Override
    public void onComplete() {
    }
}
