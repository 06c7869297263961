/*
 * Fetches the list of report types with an encrypted GET to /thread/report-type that carries the
 * country code and sends no JSON body or authorization. A 200 reply is parsed into a JSONObject
 * and posted as ResultReportType(true, json) on the default EventBus. Other statuses, and any
 * caught exception logged under the tag, end in ResultReportType(false, null).
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultReportType;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class ThreadReportTypeTask extends ApiTask {
  public final String tag;

  public ThreadReportTypeTask() {
    this.tag = "TaskThreadReportType";
  }

  @Override
  public void process() {
    final StringBuilder builder = new StringBuilder();
    try {
      final String url = AppConfig2.instance.buildUrl("/thread/report-type");
      final ApiRequest client = ApiRequest.Companion.create(url);
      client.setMethod(ApiRequest.HttpMethod.GET);
      client.withCountryCode();
      client.encrypted = true;
      final int status = client.execute(builder);
      // Example: a 304 is not treated as success, since only 200 is, so it falls through to the
      // failure post.
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultReportType(true, new JSONObject(builder.toString())));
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
        .post(new ResultReportType(false, null));
  }

  @Override
  public void onComplete() {
  }
}
