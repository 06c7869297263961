/*
 * Sends an edited version of an existing thread through an authorized, encrypted POST. The thread
 * is identified by its thread and forum ids, and the body carries the subject, content, image list
 * and adult-content flag. The reply is delivered as a ResultThreadPost event on the default
 * EventBus, with null data on failure.
 */
package app.forum.task;

import android.util.Log;
import androidx.annotation.NonNull;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultThreadPost;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreadEditTask extends ApiTask {

    public final String taskName;

    public final int threadId;

    public final int forumId;

    @NonNull
    public final String subject;

    @NonNull
    public final String content;

    /**
     * Stored by reference, not copied, so changes made to the caller's array before process runs
     * show up in the request.
     */
    @NonNull
    public final int[] images;

    /**
     * Sent unchanged as "is_18R"; no restriction to 0 or 1 is applied here.
     */
    public final int adultFlag;


    public ThreadEditTask(int threadId, int forumId,
                          @NonNull String subject,
                          @NonNull String content,
                          @NonNull int[] images,
                          int adultFlag) {

        this.threadId = threadId;
        this.forumId = forumId;
        this.subject = subject;
        this.content = content;
        this.images = images;
        this.adultFlag = adultFlag;

        this.taskName = "TaskThreadEdit";
    }

    @Override
    public void process() throws JSONException {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("id", this.threadId);
        bodyObj.put("fid", this.forumId);
        bodyObj.put("subject", this.subject);
        bodyObj.put("content", this.content);
        // new JSONArray(int[]) converts each element of the primitive array, so images {12, 34}
        // becomes [12,34] and an empty array becomes []. This happens before the try, so a
        // JSONException escapes process.
        bodyObj.put("images", new JSONArray(this.images));
        bodyObj.put("is_18R", this.adultFlag);

        StringBuilder buffer = new StringBuilder();

        try {

            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/thread/edit"));
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(bodyObj);

            int status = request.execute(buffer);
            if (200 == status) {
                // A 200 reply is parsed and posted; a parse failure is caught below and turns into
                // the failure event instead.
                EventBus.getDefault().post(new ResultThreadPost(true, new JSONObject(buffer.toString())));
                return;
            }

        } catch (JSONException e) {
            Log.e(taskName, "Json parse failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(taskName, "Generic Error: " + e.getLocalizedMessage());
        }

        EventBus.getDefault().post(new ResultThreadPost(false, null));
    }

    /**
     * Does nothing; the outcome of the task is delivered only through the event posted in process.
     */
    @Override
    public void onComplete() {

    }
}
