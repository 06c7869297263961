/*
 * Loads the detail of one thread: process sends the thread id as an encrypted JSON POST to
 * /thread/detail and posts a ResultThreadDetail on the default EventBus. The result is true with
 * the parsed reply on status 200, and false with null otherwise. The same request is sent whether
 * or not UserSession reports a login; the only difference is the withAuthorization call.
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ui.UserSession;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultThreadDetail;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class GetThreadDetailTask extends ApiTask {
  public final String tag;

  public final int threadId;

  public GetThreadDetailTask(int id) {
    this.threadId = id;
    tag = "TaskGetThreadDetail";
  }

  @Override
  public void process() throws JSONException {
    // The body is built outside the try, so a JSONException here leaves process through its throws
    // clause and no result event is posted.
    final JSONObject requestBody = new JSONObject();
    requestBody.put("id", this.threadId);


    final StringBuilder builder = new StringBuilder();
    try {
      final ApiRequest client;
      // Both branches build the same request, and only the logged-in one calls withAuthorization.
      // Each branch assigns client exactly once, which the final declaration needs before the
      // shared setup below.
      if (UserSession.INSTANCE.isLoggedIn()) {
        final String url = AppConfig2.instance.buildUrl("/thread/detail");
        client = ApiRequest.Companion.create(url);
        client.setMethod(ApiRequest.HttpMethod.POST);
        client.withCountryCode();
        client.withAuthorization();
      }
      else {
        final String url = AppConfig2.instance.buildUrl("/thread/detail");
        client = ApiRequest.Companion.create(url);
        client.setMethod(ApiRequest.HttpMethod.POST);
        client.withCountryCode();
      }
      client.encrypted = true;
      client.setJsonBody(requestBody);
      final int status = client.execute(builder);
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultThreadDetail(true, new JSONObject(builder.toString())));
          return;
        default:
          break;
      }
    } catch (JSONException ex) {
      StringHelper.logAppend(StringHelper.newBuilder("Json parse failed: "), ex.getLocalizedMessage(), this.tag);
    } catch (Exception ex) {
      StringHelper.logAppend(StringHelper.newBuilder("Generic Error: "), ex.getLocalizedMessage(), this.tag);
    }
    EventBus.getDefault()
        .post(new ResultThreadDetail(false, null));
  }

  @Override
  public void onComplete() {
  }
}
