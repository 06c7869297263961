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

import a.f.a.k.b_2;
import app.common.AppConfig2;
import app.net.ApiTask;
import app.net.result.ResultImageUpload;
import h.a.a.c_2;
import app.util.text.StringHelper;

/**
 * Uploads one image file as multipart form data. Every posted result carries requestId so it can
 * be matched to its upload.
 */
public final class ImageUploadTask extends ApiTask {
  public final String tag;

  public final b_2 image;
  public final int requestId;

  public ImageUploadTask(b_2 image, int requestId) {
    this.image = image;
    this.requestId = requestId;
    tag = "TaskImageUpload";
  }

  @Override
  public void process() {
    // Only errors raised while building or enqueueing the request are caught here. The upload
    // itself runs asynchronously.
    try {
      OkHttpClient client = new OkHttpClient();
      File file = new File(image.d);
      // Build the html form
      MultipartBody body = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart(
              "image",
              image.c,
              RequestBody.create(MediaType.parse("image/jpg"), file)
          )
          .build();
      // Build the request with the HTML form
      final String url = AppConfig2.INSTANCE.buildUrl("/image/upload");
      // Only the X-Country-Code header is added. No authorization is sent.
      Request request = new Request.Builder()
          .url(url)
          .header("X-Country-Code", BLForumApp.companion.getInstance()
              .getResources()
              .getString(R.string.app_country_code))
          .post(body)
          .build();

      client.newCall(request)
          .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              Log.d(tag, "upload image failed");
              c_2.b()
                  .b(new ResultImageUpload(false, null, requestId));
            }

            @Override
            public void onResponse(Call call, Response response) {
              try {
                final ResponseBody body = response.body();
                if (body != null) {
                  final JSONObject json = new JSONObject(body.string());
                  c_2.b()
                      .b(new ResultImageUpload(true, json, requestId));
                }
              } catch (JSONException ex) {
                StringHelper.logMessage(StringHelper.newBuilder("Json parse failed: "), ex.getLocalizedMessage(), tag);
              } catch (Exception ex) {
                StringHelper.logMessage(StringHelper.newBuilder("Generic Error: "), ex.getLocalizedMessage(), tag);
              }
            }
          });
      // Returns before the failure post below, because results arrive later through the callbacks.
      return;
    } catch (Exception ex) {
      Log.e(this.tag, StringHelper.newBuilder("Generic Error: ")
          .append(ex.getLocalizedMessage())
          .toString());
    }

    // Reached only when building or enqueueing the request threw.
    c_2.b()
        .b(new ResultImageUpload(false, null, requestId));
  }

  @Override
  public void onComplete() {
  }
}
