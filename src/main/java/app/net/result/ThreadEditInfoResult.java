/*
 * Builds a reply result on top of ResultBase and, when checkSuccess holds, uses Gson to map the
 * "data" object onto a ForumEditArticle.
 */
package app.net.result;

import com.calvadex.blforum.data.model.ForumEditArticle;

import org.json.JSONObject;

import com.google.gson.Gson;
import app.net.ResultBase;
import app.util.text.StringHelper;

public final class ThreadEditInfoResult extends ResultBase {
  public final String tag;
  public ForumEditArticle article;

  /**
   * Constructs response from API service
   *
   * @param status  whether the request succeeded
   * @param jsonObj Raw JSON response object
   */
  public ThreadEditInfoResult(boolean status, JSONObject jsonObj) {
    super(status, jsonObj);
    this.tag = "ResultThreadEditInfo";
    if (checkSuccess()) {
      try {
        final Gson mapper = new Gson();
        // Example: if "data" is missing or is an array, getJSONObject throws, the catch logs it
        // and article is left null; a false checkSuccess also leaves it null.
        this.article = mapper.fromJson(jsonObj.getJSONObject("data")
            .toString(), ForumEditArticle.class);
      } catch (Exception ex) {
        this.article = null;
        StringHelper.logException(ex, StringHelper.newBuilder("Parse Json Error: "), this.tag);
      }
    }
  }

}
