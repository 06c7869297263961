package app.net.result;

import com.calvadex.blforum.data.model.ForumArticleReply;

import org.json.JSONObject;

import a.h.c.j;
import app.net.ResultBase;
import app.util.text.StringHelper;

/**
 * Result of an edit-reply request. reply holds the parsed "data" object, and stays null when the
 * call failed or parsing threw.
 */
public final class ThreadEditReplyResult extends ResultBase {
  public final String tag;
  public ForumArticleReply reply;

  /**
   * Constructs response from API service
   *
   * @param status  whether the request succeeded
   * @param jsonObj Raw JSON response object
   */
  public ThreadEditReplyResult(boolean status, JSONObject jsonObj) {
    super(status, jsonObj);
    // This is set before parsing so the catch block can log with it.
    this.tag = "ResultThreadEditReply";
    if (checkSuccess()) {
      try {
        final j mapper = new j();
        this.reply = mapper.a(jsonObj.getJSONObject("data")
            .toString(), ForumArticleReply.class);
      } catch (Exception ex) {
        this.reply = null;
        StringHelper.logError(ex, StringHelper.newBuilder("Parse Json Error: "), this.tag);
      }
    }
  }

}
