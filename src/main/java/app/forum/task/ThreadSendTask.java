/*
 * Publishes a new thread: the subject, content, forum id, adult flag and the ids in images are
 * packed into an encrypted, authorized JSON POST to /thread/send. The reply is posted on the
 * default EventBus as ResultThreadSend. It is true with the parsed JSON on status 200, and false
 * with null for any other status or any caught exception.
 */
package app.forum.task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultThreadSend;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class ThreadSendTask extends ApiTask {
  public final String tag;

  public final int[] images;
  public final int forumId;
  public final int adult;
  public final String subject;
  public final String content;

  public ThreadSendTask(String subject, String content, int forumId, int adult, int[] images) {
    this.subject = subject;
    this.content = content;
    this.forumId = forumId;
    this.adult = adult;
    this.images = images;
    tag = "TaskThreadSend";
  }

  @Override
  public void process() throws JSONException {
    // The body is built outside the try, so a JSONException here leaves process through its throws
    // clause and no event is posted.
    JSONObject requestBody = new JSONObject();
    requestBody.put("subject", this.subject);
    requestBody.put("content", this.content);
    requestBody.put("fid", this.forumId);
    // The adult flag is sent under "is_18R" as the int it was given, with no range check here.
    requestBody.put("is_18R", this.adult);
    // The int array becomes a JSON array, so {3, 7} is sent as [3,7] and an empty array as [].
    requestBody.put("images", new JSONArray(this.images));

    StringBuilder builder = new StringBuilder();
    try {
      final String url = AppConfig2.instance.buildUrl("/thread/send");
      final ApiRequest client = ApiRequest.Companion.create(url);
      client.setMethod(ApiRequest.HttpMethod.POST);
      client.withCountryCode();
      client.withAuthorization();
      client.encrypted = true;
      client.setJsonBody(requestBody);
      final int status = client.execute(builder);
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultThreadSend(true, new JSONObject(builder.toString())));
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
        .post(new ResultThreadSend(false, null));
  }

  @Override
  public void onComplete() {
  }
}
