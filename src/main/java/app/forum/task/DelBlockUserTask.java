/*
 * Removes an author from the member's block list through an authorized, encrypted POST and
 * announces the outcome as a ResultPositionAction on the default EventBus. Both the numeric id and
 * the author name are sent. On success the id travels back in the event, so subscribers can tell
 * which entry the response belongs to.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultPositionAction;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class DelBlockUserTask extends ApiTask {

    public final String taskName;
    public final int authorId;
    public final String author;

    public DelBlockUserTask(int authorId, @NonNull String author) {

        this.authorId = authorId;
        this.author = author;
        this.taskName = "TaskMemberDelBlockuser";
    }

    @Override
    public void process() throws JSONException {

        // The body is built before the try block, so a JSONException here leaves process instead
        // of producing a failure event.
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("author_id", this.authorId);
        bodyObj.put("author", this.author);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/member/del-blockuser"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                EventBus.getDefault().post(
                        new ResultPositionAction(true, new JSONObject(buffer.toString()), authorId));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultPositionAction(false, null, 0));
    }

    @Override
    public void onComplete() {

    }
}
