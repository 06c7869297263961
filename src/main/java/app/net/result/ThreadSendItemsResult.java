/*
 * Builds a reply result on top of ResultBase and, when checkSuccess holds, uses Gson to map the
 * "data" array onto a ForumListItem array.
 */
package app.net.result;

import com.calvadex.blforum.data.model.ForumListItem;

import org.json.JSONObject;

import com.google.gson.Gson;
import app.net.ResultBase;
import app.util.text.StringHelper;

public final class ThreadSendItemsResult extends ResultBase {
  public final String tag;
  public ForumListItem[] items;

  /**
   * Constructs response from API service
   *
   * @param status  whether the request succeeded
   * @param jsonObj Raw JSON response object
   */
  public ThreadSendItemsResult(boolean status, JSONObject jsonObj) {
    super(status, jsonObj);
    this.tag = "ResultThreadSend";
    if (checkSuccess()) {
      try {
        final Gson mapper = new Gson();
        // "data" must be an array: an object there makes getJSONArray throw, the exception is
        // logged and items stays null.
        this.items = mapper.fromJson(jsonObj.getJSONArray("data")
            .toString(), ForumListItem[].class);
      } catch (Exception ex) {
        this.items = null;
        StringHelper.logException(ex, StringHelper.newBuilder("Parse Json Error: "), this.tag);
      }
    }
  }

}
