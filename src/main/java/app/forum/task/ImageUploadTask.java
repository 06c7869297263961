/*
 * Uploads a picked image as a multipart form and reports the outcome as a ResultImageUpload tagged
 * with the caller's requestId. Unlike the ApiRequest-based tasks, process uses OkHttp directly and
 * enqueues the call. It therefore returns before the upload finishes, and the result is posted
 * later from OkHttp's callback. Each path ends in a ResultImageUpload event: success with the
 * parsed JSON, or failure with null after a network error, a non-200 or empty reply, a parse
 * error, or an exception while building the request.
 */
package app.forum.task;

import android.util.Log;

import com.calvadex.blforum.R;
import com.calvadex.blforum.core.BLForumApp;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.esafirm.imagepicker.model.Image;
import app.common.AppConfig2;
import app.net.ApiTask;
import app.net.result.ResultImageUpload;
import org.greenrobot.eventbus.EventBus;
import app.util.text.StringHelper;

public final class ImageUploadTask extends ApiTask {
  public final String tag;

  public final Image image;
  public final int requestId;

  public ImageUploadTask(Image image, int requestId) {
    this.image = image;
    this.requestId = requestId;
    tag = "TaskImageUpload";
  }

  @Override
  public void process() {
    try {
      OkHttpClient client = new OkHttpClient();
      // Only the path is captured here; OkHttp reads the file's bytes when it writes the request
      // body.
      File file = new File(image.getPath());
      // Build the html form
      MultipartBody body = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart(
              "image",
              image.getName(),
              RequestBody.create(MediaType.parse("image/jpg"), file)
          )
          .build();
      // Build the request with the HTML form
      final String url = AppConfig2.instance.buildUrl("/image/upload");
      // The country code header is set by hand from a string resource, because this request is not
      // built through ApiRequest.
      Request request = new Request.Builder()
          .url(url)
          .header("X-Country-Code", BLForumApp.Companion.getInstance()
              .getResources()
              .getString(R.string.app_country_code))
          .post(body)
          .build();

      // enqueue hands the call to OkHttp's dispatcher and returns at once; the callbacks below
      // post the result.
      client.newCall(request)
          .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              Log.d(tag, "upload image failed");
              EventBus.getDefault()
                  .post(new ResultImageUpload(false, null, requestId));
            }

            @Override
            public void onResponse(Call call, Response response) {
              try {
                final ResponseBody body = response.body();
                // A 200 with a null body, or any other status, skips to closing the response and
                // posting failure.
                if (200 == response.code() && body != null) {
                  final JSONObject json = new JSONObject(body.string());
                  EventBus.getDefault()
                      .post(new ResultImageUpload(true, json, requestId));
                  return;
                }
              } catch (JSONException ex) {
                StringHelper.logAppend(StringHelper.newBuilder("Json parse failed: "), ex.getLocalizedMessage(), tag);
              } catch (Exception ex) {
                StringHelper.logAppend(StringHelper.newBuilder("Generic Error: "), ex.getLocalizedMessage(), tag);
              }
              // The response is released here on every failed path; on success, string() has
              // already consumed the body.
              response.close();
              EventBus.getDefault()
                  .post(new ResultImageUpload(false, null, requestId));
            }
          });
      // Returning here keeps the failure post below from firing once the call has been handed to
      // OkHttp.
      return;
    } catch (Exception ex) {
      Log.e(this.tag, StringHelper.newBuilder("Generic Error: ")
          .append(ex.getLocalizedMessage())
          .toString());
    }

    // Reached only when building or enqueuing the request threw.
    EventBus.getDefault()
        .post(new ResultImageUpload(false, null, requestId));
  }

  @Override
  public void onComplete() {
  }
}
