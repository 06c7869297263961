/*
 * Fetches one page of threads for a forum: the forum id and page number go as "fid" and "page" in
 * an encrypted JSON POST to /thread/list, and authorization is added only when UserSession reports
 * a login. The reply is announced as a ResultForumMenu on the default EventBus. Both the success
 * and the failure event carry the forum id, so a subscriber can match a result to the forum it
 * asked for.
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ui.UserSession;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultForumMenu;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class GetThreadListTask extends ApiTask {
  public final String tag;

  public final int forumId;
  public final int pageNumber;

  public GetThreadListTask(int forumId, int pageNumber) {
    this.forumId = forumId;
    this.pageNumber = pageNumber;
    this.tag = "TaskGetThreadList";
  }

  @Override
  public void process() throws JSONException {
    final JSONObject requestBody = new JSONObject();
    requestBody.put("fid", this.forumId);
    requestBody.put("page", this.pageNumber);

    final StringBuilder builder = new StringBuilder();
    try {
      final ApiRequest client;
      // The branches differ only in withAuthorization, so a logged-out user gets the same request
      // without that call.
      if (UserSession.INSTANCE.isLoggedIn()) {
        final String url = AppConfig2.instance.buildUrl("/thread/list");
        client = ApiRequest.Companion.create(url);
        client.setMethod(ApiRequest.HttpMethod.POST);
        client.withCountryCode();
        client.withAuthorization();
      }
      else {
        final String url = AppConfig2.instance.buildUrl("/thread/list");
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
              .post(new ResultForumMenu(true, new JSONObject(builder.toString()), forumId));
          return;
        default:
          break;
      }
    } catch (JSONException ex) {
      StringHelper.logAppend(StringHelper.newBuilder("Json parse failed: "), ex.getLocalizedMessage(), this.tag);
    } catch (Exception ex) {
      StringHelper.logAppend(StringHelper.newBuilder("Generic Error: "), ex.getLocalizedMessage(), this.tag);
    }
    // Unlike the tasks that post a bare failure, this one keeps forumId in the failure event as
    // well.
    EventBus.getDefault()
        .post(new ResultForumMenu(false, null, this.forumId));
  }

  @Override
  public void onComplete() {
  }
}
