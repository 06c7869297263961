/*
 * Reports one analytics record to the backend: process packs the target id and share type into a
 * JSON body, sends it as an encrypted POST to /analytics/send with the country code, and announces
 * the outcome on the default EventBus as a ResultAnalytics. Success is posted as a sticky event,
 * so a subscriber that registers later still receives the latest one. Every other outcome posts a
 * plain, non-sticky failure event with a null object.
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultAnalytics;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class AnalyticsSendTask extends ApiTask {
  public final String tag;

  public final int targetId;
  public final int shareType;

  public AnalyticsSendTask(int id, int share) {
    this.targetId = id;
    this.shareType = share;
    tag = "TaskAnalyticsSend";
  }

  @Override
  public void process() throws JSONException {
    final JSONObject requestBody = new JSONObject();
    requestBody.put("id", this.targetId);
    requestBody.put("share", this.shareType);
    final StringBuilder builder = new StringBuilder();
    try {
      final String url = AppConfig2.instance.buildUrl("/analytics/send");
      final ApiRequest client = ApiRequest.Companion.create(url);
      client.setMethod(ApiRequest.HttpMethod.POST);
      client.withCountryCode();
      client.encrypted = true;
      client.setJsonBody(requestBody);
      final int status = client.execute(builder);
      // Only status 200 counts as success; any other status, such as 500, leaves the switch and
      // falls through to the failure post at the end.
      switch (status) {
        case 200:
          EventBus.getDefault()
              .postSticky(new ResultAnalytics(true, new JSONObject(builder.toString())));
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
        .post(new ResultAnalytics(false, null));
  }

  @Override
  public void onComplete() {
  }
}
