/*
 * Loads one page of replies for a thread by sending "id" and "page" as an encrypted JSON POST to
 * /thread/reply-list. The login state from UserSession decides whether withAuthorization is
 * applied; otherwise both paths configure the request the same way. On status 200 the reply text
 * is parsed and posted as ResultThreadReplyList(true, json) on the default EventBus. A non-200
 * status or any caught exception ends in ResultThreadReplyList(false, null), and exceptions are
 * logged first.
 */
package app.forum.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ui.UserSession;
import app.common.AppConfig2;
import app.net.ApiRequest;
import app.net.ApiTask;
import app.net.result.ResultThreadReplyList;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class GetThreadReplyListTask
    extends ApiTask {

  public final String tag;

  public final int threadId;
  public final int pageNumber;

  public GetThreadReplyListTask(int id, int pageNumber) {
    this.threadId = id;
    this.pageNumber = pageNumber;
    this.tag = "TaskGetThreadReplyList";
  }

  @Override
  public void process() throws JSONException {
    final JSONObject requestBody = new JSONObject();
    requestBody.put("id", this.threadId);
    requestBody.put("page", this.pageNumber);
    // execute writes the reply text into this builder, and the text is only parsed when the status
    // is 200.
    StringBuilder builder = new StringBuilder();
    try {
      final ApiRequest client;
      if (UserSession.INSTANCE.isLoggedIn()) {
        final String url = AppConfig2.instance.buildUrl("/thread/reply-list");
        client = ApiRequest.Companion.create(url);
        client.setMethod(ApiRequest.HttpMethod.POST);
        client.withCountryCode();
        client.withAuthorization();
      }
      else {
        final String url = AppConfig2.instance.buildUrl("/thread/reply-list");
        client = ApiRequest.Companion.create(url);
        client.setMethod(ApiRequest.HttpMethod.POST);
        client.withCountryCode();
      }
      client.encrypted = true;
      client.setJsonBody(requestBody);
      // Example: status 401 matches no case, breaks out of the switch and reaches the failure post
      // without any log entry.
      final int status = client.execute(builder);
      switch (status) {
        case 200:
          EventBus.getDefault()
              .post(new ResultThreadReplyList(true, new JSONObject(builder.toString())));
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
        .post(new ResultThreadReplyList(false, null));
  }

  @Override
  public void onComplete() {
  }
}
