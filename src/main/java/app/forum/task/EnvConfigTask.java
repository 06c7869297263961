/*
 * Fetches the environment configuration with a GET to /env/config that carries the country code,
 * and posts a ResultEnvConfig on the default EventBus. A 200 reply is parsed into a JSONObject and
 * posted with true. Any other status, a body that is not a JSON object, or any thrown exception
 * ends in a false result with a null object, and exceptions are first logged under the tag.
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultEnvConfig;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class EnvConfigTask extends ApiTask {
  public final String tag;

  public EnvConfigTask() {
    this.tag = "TaskEnvConfig";
  }

  @Override
  public void process() {
    final StringBuilder builder = new StringBuilder();
    try {
      final String url = AppConfig2.instance.buildUrl("/env/config");
      final ApiRequest client = ApiRequest.Companion.create(url);
      client.setMethod(ApiRequest.HttpMethod.GET);
      client.withCountryCode();
      final int status = client.execute(builder);
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultEnvConfig(true, new JSONObject(builder.toString())));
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
        .post(new ResultEnvConfig(false, null));
  }

  @Override
  public void onComplete() {
  }

}
