/*
 * Requests one page of a member's send list by posting the user id and page number as JSON to
 * /thread/mem-sendlist. The result is published on the default EventBus as a
 * ThreadSendItemsResult. The authorization header is attached only when UserSession reports a
 * logged-in user, so the same endpoint is also called without it. Status 200 with a JSON body
 * produces a success event with the parsed object. Other statuses and caught exceptions are logged
 * under taskName and produce one failure event with null data.
 */
package app.forum.task;

import app.base.ui.UserSession;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ThreadSendItemsResult;
import app.util.text.StringHelper;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class MemSendlistTask extends ApiTask {
    public final int userId;
    public final int page;

    public final String taskName;

    // 1. User ID - int
    // 2. Page - int
    public MemSendlistTask(int i, int p) {
        userId = i;
        page = p;

        taskName = "TaskThreadMemSendlist";
    }

    @Override
    public void process() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("uid", userId);
        body.put("page", page);

        int status = 0;
        StringBuilder respBuilder = new StringBuilder();

        try {
            ApiRequest request;

            // Both branches build the same POST request with the country code and differ only in
            // the authorization step.
            if (UserSession.INSTANCE.isLoggedIn()) {
                request = ApiRequest.Companion.create(
                        AppConfig2.instance.buildUrl("/thread/mem-sendlist")
                );
                request.setMethod(ApiRequest.HttpMethod.POST);
                request.withCountryCode();
                request.withAuthorization();
            } else {
                request = ApiRequest.Companion.create(
                        AppConfig2.instance.buildUrl("/thread/mem-sendlist")
                );
                request.setMethod(ApiRequest.HttpMethod.POST);
                request.withCountryCode();
            }

            // Encryption and the body are set after either branch, so logged-in and anonymous
            // requests send identical payloads.
            request.encrypted = true;
            request.setJsonBody(body);

            status = request.execute(respBuilder);

            if (status == 200) {
                JSONObject respObj = new JSONObject(respBuilder.toString());
                EventBus.getDefault().post(new ThreadSendItemsResult(true, respObj));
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

        EventBus.getDefault().post(new ThreadSendItemsResult(false, null));
    }

    @Override
    public void onComplete() {
    }
}
