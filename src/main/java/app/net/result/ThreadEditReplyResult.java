/*
 * Builds a reply result on top of ResultBase and, when checkSuccess holds, uses Gson to map the
 * "data" object onto a ForumArticleReply.
 */
package app.net.result;

import com.calvadex.blforum.data.model.ForumArticleReply;

import org.json.JSONObject;

import com.google.gson.Gson;
import app.net.ResultBase;
import app.util.text.StringHelper;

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
    this.tag = "ResultThreadEditReply";
    if (checkSuccess()) {
      try {
        final Gson mapper = new Gson();
        // If "data" is absent or is not an object, the exception is logged and reply stays null,
        // as it also does when checkSuccess is false.
        this.reply = mapper.fromJson(jsonObj.getJSONObject("data")
            .toString(), ForumArticleReply.class);
      } catch (Exception ex) {
        this.reply = null;
        StringHelper.logException(ex, StringHelper.newBuilder("Parse Json Error: "), this.tag);
      }
    }
  }

}
