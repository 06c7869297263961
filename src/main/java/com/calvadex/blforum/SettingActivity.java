/*
 * Settings screen that lists general entries and, for a logged-in user, account actions. onCreate
 * reads the login state once from UserSession and attaches the account listeners only when the
 * user is logged in. Otherwise it hides the account block and the log-out entry. Each entry is
 * served by a SettingClickListener built with an action code and this activity, and the listener
 * reaches views back through findCachedView.
 */
package com.calvadex.blforum;

import app.forum.shared.AnalyticsHolder;
import app.base.ui.UserSession;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvadex.blforum.core.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public final class SettingActivity extends BaseActivity {
   public HashMap viewCache;
   /**
    * Action codes: 0 back, 1 disclaimer, 4 user info, 3 password, 2 blacklist and 5 log out; the
    * field order does not follow the codes.
    */
   public final View.OnClickListener backClickListener = new SettingClickListener(0, this);
   public final View.OnClickListener disclaimerClickListener = new SettingClickListener(1, this);
   public final View.OnClickListener editUserInfoClickListener = new SettingClickListener(4, this);
   public final View.OnClickListener editPasswordClickListener = new SettingClickListener(3, this);
   public final View.OnClickListener editBlacklistClickListener = new SettingClickListener(2, this);
   public final View.OnClickListener logOutClickListener = new SettingClickListener(5, this);

   @Override
   public void onResume() {
      super.onResume();
      FirebaseAnalytics analytics = AnalyticsHolder.analytics;
      // Screen reporting is skipped while the shared analytics object is unset.
      if (analytics != null) {
         analytics.setCurrentScreen(this, "設定頁", SettingActivity.class.getSimpleName());
      }

   }

   // Looks views up by id once and keeps them for later calls
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = (View)this.viewCache.get(id);
      // A null lookup is stored but reads back as null, so a missing id is searched again on each
      // call.
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_setting);
      this.setupTransparentStatusBar();
      // The login state is read only here; after a log-out through the listener, the listener
      // hides the account views itself instead of re-reading it.
      boolean isLoggedIn = UserSession.INSTANCE.isLoggedIn();
      ((TextView)this.findCachedView(R.id.tvDisclaimer)).setOnClickListener(this.disclaimerClickListener);
      TextView versionInfo = (TextView)this.findCachedView(R.id.tvVersionString);
      // The version label is a fixed string set in code.
      versionInfo.setText("1.0.6");
      ((ImageButton)this.findCachedView(R.id.imgBtnBack)).setOnClickListener(this.backClickListener);
      // Logged-out users get no listeners on the account entries, and those entries and the
      // log-out entry are hidden.
      if (isLoggedIn) {
         ((TextView)this.findCachedView(R.id.tvEditUserInfo)).setOnClickListener(this.editUserInfoClickListener);
         ((TextView)this.findCachedView(R.id.tvEditPassword)).setOnClickListener(this.editPasswordClickListener);
         ((TextView)this.findCachedView(R.id.tvEditBlacklist)).setOnClickListener(this.editBlacklistClickListener);
         ((TextView)this.findCachedView(R.id.tvLogOut)).setOnClickListener(this.logOutClickListener);
      } else {
         ConstraintLayout userFunctionLayout = (ConstraintLayout)this.findCachedView(R.id.layoutUserFunction);
         userFunctionLayout.setVisibility(View.GONE);
         TextView logOutText = (TextView)this.findCachedView(R.id.tvLogOut);
         logOutText.setVisibility(View.GONE);
      }
   }
}
