/*
 * Files a report against an article or a comment by posting its id, the id kind, a report type and
 * a message as JSON to /thread/report. The request carries the country code and authorization. The
 * outcome goes to the default EventBus as a ThreadDefaultResult: success with the parsed JSON body
 * on status 200. Otherwise an error is logged under taskName and a failure event with null data is
 * posted.
 */
package app.forum.task;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ThreadDefaultResult;
import app.util.text.StringHelper;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportTask extends ApiTask {
    public static enum IdType {
        /**
         * Each constant carries the string sent as id_type: ARTICLE sends "tid" and COMMENT sends
         * "pid".
         */
        ARTICLE("tid"), COMMENT("pid");

        public final String key;

        IdType(String key) {
            this.key = key;
        }
    }

    public final int taskId;
    public final IdType idType;
    public final int reportType;
    public final String message;

    public final String taskName;

    // 1. ID: int
    // 2. ID Type: IdType
    // 3. Report Type: int
    // 4. Message: String
    public ReportTask(int id, @NotNull IdType type, int reportType, @NotNull String message) {
        this.taskId = id;
        this.idType = type;
        this.reportType = reportType;
        this.message = message;

        taskName = "TaskThreadReport";
    }

    @Override
    public void process() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("id", taskId);
        body.put("id_type", idType.key);
        // The value sent is one higher than the stored reportType, e.g. 0 is sent as 1 and 2 is
        // sent as 3.
        body.put("report_type", reportType + 1);
        body.put("message", message);

        int status = 0;
        StringBuilder respBuilder = new StringBuilder();

        try {
            ApiRequest request = ApiRequest.Companion.create(
                    AppConfig2.instance.buildUrl("/thread/report")
            );
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.withCountryCode();
            request.withAuthorization();
            request.encrypted = true;
            request.setJsonBody(body);

            status = request.execute(respBuilder);

            if (status == 200) {
                JSONObject respObj = new JSONObject(respBuilder.toString());
                EventBus.getDefault().post(new ThreadDefaultResult(true, respObj));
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

        // Reached on any non-200 status or after a caught exception.
        EventBus.getDefault().post(new ThreadDefaultResult(false, null));
    }

    @Override
    public void onComplete() {
    }
}
