/*
 * Asks the backend to block an author: the author's id and name go as "author_id" and "author" in
 * an authorized, encrypted JSON POST to /member/add-blockuser. The outcome is posted on the
 * default EventBus as a ResultPositionCheck. On status 200 it carries the parsed reply and the
 * author id.
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultPositionCheck;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class MemberAddBlockuserTask
    extends ApiTask {
  public final String tag;

  public final int authorId;
  public final String author;

  public MemberAddBlockuserTask(int userId, String author) {
    this.authorId = userId;
    this.author = author;
    this.tag = "TaskMemberAddBlockuser";
  }

  @Override
  public void process() throws JSONException {
    final JSONObject requestBody = new JSONObject();
    requestBody.put("author_id", this.authorId);
    requestBody.put("author", this.author);
    StringBuilder result = new StringBuilder();
    try {
      final String url = AppConfig2.instance.buildUrl("/member/add-blockuser");
      final ApiRequest client = ApiRequest.Companion.create(url);
      client.setMethod(ApiRequest.HttpMethod.POST);
      client.withCountryCode();
      client.withAuthorization();
      client.encrypted = true;
      client.setJsonBody(requestBody);
      // The reply text lands in result and is parsed only when the status is 200.
      final int status = client.execute(result);
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultPositionCheck(true, new JSONObject(result.toString()),
                  this.authorId));
          return;
        default:
          break;
      }
    } catch (JSONException ex) {
      StringHelper.logAppend(StringHelper.newBuilder("Json parse failed: "), ex.getLocalizedMessage(), this.tag);
    } catch (Exception ex) {
      StringHelper.logAppend(StringHelper.newBuilder("Generic Error: "), ex.getLocalizedMessage(), this.tag);
    }
    // The failure event carries -1 instead of authorId, so a subscriber cannot tie a failure to a
    // particular author.
    EventBus.getDefault()
        .post(new ResultPositionCheck(false, null, -1));
  }

  @Override
  public void onComplete() {
  }
}
