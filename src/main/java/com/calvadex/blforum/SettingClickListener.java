/*
 * Handles taps on the settings screen; the action code chosen at construction picks the entry.
 * Codes 0 to 4 close the screen or start the disclaimer, blacklist, password change or user info
 * screen, and code 5 logs out. The activity is stored as Object and cast to SettingActivity in
 * every branch.
 */
package com.calvadex.blforum;

import app.base.ui.UserSession;
import app.forum.ui.CustomToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

// One listener class for the settings entries; action selects which entry it serves
public final class SettingClickListener implements View.OnClickListener {
   public final int action;
   public final Object activity;

   public SettingClickListener(int action, Object activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         ((SettingActivity)this.activity).finish();
         return;
      case 1:
         // Each entry uses an explicit intent that names its target activity class.
         Intent disclaimerIntent = new Intent((SettingActivity)this.activity, DisclaimerActivity.class);
         ((SettingActivity)this.activity).startActivity(disclaimerIntent);
         return;
      case 2:
         Intent blacklistIntent = new Intent((SettingActivity)this.activity, BlacklistActivity.class);
         ((SettingActivity)this.activity).startActivity(blacklistIntent);
         return;
      case 3:
         Intent resetPasswordIntent = new Intent((SettingActivity)this.activity, ResetPasswordActivity.class);
         ((SettingActivity)this.activity).startActivity(resetPasswordIntent);
         return;
      case 4:
         Intent editUserInfoIntent = new Intent((SettingActivity)this.activity, EditUserInfoActivity.class);
         ((SettingActivity)this.activity).startActivity(editUserInfoIntent);
         return;
      case 5:
         // After logout, the same views that onCreate hides for a logged-out user are hidden here,
         // so the screen matches that state without restarting.
         UserSession.INSTANCE.logout();
         ConstraintLayout userFunctionLayout = (ConstraintLayout)((SettingActivity)this.activity).findCachedView(R.id.layoutUserFunction);
         userFunctionLayout.setVisibility(View.GONE);
         TextView logOutText = (TextView)((SettingActivity)this.activity).findCachedView(R.id.tvLogOut);
         logOutText.setVisibility(View.GONE);
         CustomToast.Companion.makeWithResId((SettingActivity)this.activity, R.string.toast_log_out, Toast.LENGTH_SHORT).show();
         return;
      default:
         throw null;
      }
   }
}
