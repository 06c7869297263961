package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultEnvConfig;
import h.a.a.c_2;
import app.util.text.StringHelper;

/**
 * Loads the environment config with a GET that carries neither authorization nor the encrypted
 * flag.
 */
public final class EnvConfigTask extends ApiTask {
  public final String tag;

  public EnvConfigTask() {
    this.tag = "TaskEnvConfig";
  }

  @Override
  public void process() {
    final StringBuilder builder = new StringBuilder();
    try {
      final String url = AppConfig2.INSTANCE.buildUrl("/env/config");
      final ApiRequest client = ApiRequest.factory.create(url);
      client.setMethod(ApiRequest.HttpMethod.GET);
      client.withCountryCode();
      final int status = client.execute2(builder);
      switch (status) {
        case 200:
          c_2.b()
              .b(new ResultEnvConfig(true, new JSONObject(builder.toString())));
          return;
        default:
          break;
      }
    } catch (JSONException ex) {
      StringHelper.logMessage(StringHelper.newBuilder("Json parse failed: "), ex.getLocalizedMessage(), this.tag);
    } catch (Exception ex) {
      StringHelper.logMessage(StringHelper.newBuilder("Generic Error: "), ex.getLocalizedMessage(), this.tag);
    }
    // Any status other than 200, or a caught exception, posts a false ResultEnvConfig with no
    // JSON.
    c_2.b()
        .b(new ResultEnvConfig(false, null));
  }

  @Override
  public void onComplete() {
  }

}
