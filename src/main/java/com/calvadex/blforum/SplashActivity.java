/*
 * Start screen that fetches environment settings, then either blocks on an update prompt or opens
 * the main screen. onCreate reads an optional numeric tid from the launch URI. onResume registers
 * with the default EventBus and submits an EnvConfigTask, and onPause unregisters. The
 * ResultEnvConfig event stores the disclaimer URL in shared preferences and passes the version
 * record for this build type to checkAppVersion. That method either prompts or sets the API base
 * URL, then starts MainActivity with the tid after one second and finishes itself.
 */
package com.calvadex.blforum;

import app.forum.core.BuildConfig;
import app.common.AppConfig2;
import app.net.result.ResultEnvConfig;
import app.forum.task.EnvConfigTask;
import app.base.ui.SharedPref;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.calvadex.blforum.core.BaseActivity;
import com.calvadex.blforum.data.model.AppConfig;
import com.calvadex.blforum.data.model.AppVer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SplashActivity extends BaseActivity {
   /**
    * Thread id from the launch link, passed on as the ExtraTid extra; it is null when there is no
    * link, no tid parameter or a non-numeric one.
    */
   public Integer tid;
   public String appUrl = "";

   // Shows a non-cancelable update dialog when the server's valid version is above 13,
   // otherwise sets the API server and opens the main screen after a short delay
   public final void checkAppVersion(AppVer ver) {
      // Kept in a field so the dialog's button can open it later.
      this.appUrl = ver.getAppUrl();
      if (ver.getValidVer() > 13) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(this.getString(R.string.dialog_update_msg));
         builder.setPositiveButton(this.getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               // The button opens the update URL with a VIEW intent while the splash stays behind;
               // when the user returns, onResume submits the config task again and the prompt
               // reappears.
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SplashActivity.this.appUrl));
               SplashActivity.this.startActivity(intent);
            }
         });
         // Not cancelable, so Back or a tap outside can't dismiss it and skip the update.
         builder.setCancelable(false);
         builder.create().show();
      } else {
         // The API base URL is set only on this path, before MainActivity starts.
         AppConfig2.instance.setBaseUrl(ver.getApiServer());
         // Handler() binds to the current thread's looper; the event handler runs on the main
         // thread, so the delayed start runs there too.
         new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
               Intent intent = new Intent(SplashActivity.this, MainActivity.class);
               // tid may be null, in which case the extra is a null Integer.
               intent.putExtra("ExtraTid", SplashActivity.this.tid);
               SplashActivity.this.startActivity(intent);
               SplashActivity.this.finish();
            }
         }, 1000L);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_splash);
      // A second launcher start while the app is already running just closes this screen
      if (!this.isTaskRoot() && this.getIntent().hasCategory("android.intent.category.LAUNCHER")) {
         Intent intent = this.getIntent();
         if (intent.getAction() != null) {
            String action = this.getIntent().getAction();
            if (action != null && action.equals("android.intent.action.MAIN")) {
               this.finish();
               return;
            }
         }
      }

      Uri data = this.getIntent().getData();
      if (data != null) {
         String queryParameter = data.getQueryParameter("tid");
         // "tid=42" gives 42. A non-numeric value such as "tid=abc" opens no thread.
         try {
            this.tid = queryParameter != null ? Integer.valueOf(Integer.parseInt(queryParameter)) : null;
         } catch (NumberFormatException e) {
            this.tid = null;
         }
      }

      this.setupTransparentStatusBar();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onResultEnvConfig(ResultEnvConfig result) {
      // A failed result or a missing config leaves the splash as it is until the next onResume
      // submits the task again.
      if (result.success) {
         AppConfig config = result.config;
         if (config != null) {
            SharedPref appPreferences = SharedPref.Companion.getInstance();
            String disclaimerUrl = config.getDisclaimerUrl();
            appPreferences.prefs.edit().putString("BLDisclaimerUrl", disclaimerUrl).apply();
            // FOR_STORE true selects the record from getAndroid(), false the one from
            // getAndroidApk().
            this.checkAppVersion(BuildConfig.FOR_STORE.booleanValue() ? config.getAndroid() : config.getAndroidApk());
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      // Submitted on every resume, after registering, so the result event finds this activity
      // subscribed.
      new EnvConfigTask().submit();
   }
}
