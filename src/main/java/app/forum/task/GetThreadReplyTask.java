/*
 * Submits a reply to a thread: the thread id and the reply text form an encrypted JSON POST to
 * /thread/reply. Unlike the read tasks, it always calls withAuthorization and does not check the
 * session first. A 200 reply is parsed and posted as ResultThreadReply(true, json) on the default
 * EventBus, and every other outcome posts ResultThreadReply(false, null).
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultThreadReply;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class GetThreadReplyTask extends ApiTask {
  public final String tag;

  public final int threadId;
  public final String content;

  public GetThreadReplyTask(int id, String content) {
    this.threadId = id;
    this.content = content;
    this.tag = "TaskGetThreadReply";
  }

  @Override
  public void process() throws JSONException {
    final JSONObject requestBody = new JSONObject();
    requestBody.put("id", this.threadId);
    // With org.json, a null content removes the "content" key instead of failing, so the request
    // is then sent without it.
    requestBody.put("content", this.content);

    final StringBuilder builder = new StringBuilder();
    try {
      final String url = AppConfig2.instance.buildUrl("/thread/reply");
      final ApiRequest client = ApiRequest.Companion.create(url);
      client.withAuthorization();
      client.setMethod(ApiRequest.HttpMethod.POST);
      client.withCountryCode();
      client.encrypted = true;
      client.setJsonBody(requestBody);
      final int status = client.execute(builder);
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultThreadReply(true, new JSONObject(builder.toString())));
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
        .post(new ResultThreadReply(false, null));
  }

  @Override
  public void onComplete() {
  }

}
