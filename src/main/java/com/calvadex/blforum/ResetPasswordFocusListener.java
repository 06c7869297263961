/*
 * Runs checks on the password fields when their focus changes. The action code picks the check:
 * code 0 serves the repeat field, and code 1 serves the old and new fields. The activity is held
 * as Object and cast to ResetPasswordActivity on each use.
 */
package com.calvadex.blforum;

import app.forum.ui.CustomToast;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

// One listener class for the password fields; action selects the check it performs
public final class ResetPasswordFocusListener implements View.OnFocusChangeListener {
   public final int action;
   public final Object activity;

   public ResetPasswordFocusListener(int action, Object activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      switch(this.action) {
      case 0:
         // Only losing focus triggers the check. A mismatch shows a toast and clears the repeat
         // field, which fires the activity's text watcher and disables Save.
         if (!hasFocus) {
            EditText newPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
            String newPasswordText = newPasswordEdit.getText().toString();
            EditText checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
            if (!newPasswordText.equals(checkPasswordEdit.getText().toString())) {
               CustomToast.Companion.makeWithResId((ResetPasswordActivity)this.activity, R.string.toast_password_different, Toast.LENGTH_SHORT).show();
               checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
               checkPasswordEdit.getText().clear();
            }
         }
         return;
      case 1:
         // Passwords shorter than 6 characters get a red frame when the field loses focus
         if (view instanceof TextView && !hasFocus) {
            TextView passwordView = (TextView)view;
            CharSequence passwordText = passwordView.getText();
            // Length counts characters: "abcde" (5) gets the red frame, while "abcdef" (6) falls
            // through to the normal frame.
            if (passwordText.length() < 6) {
               passwordView.setBackground(ContextCompat.getDrawable((ResetPasswordActivity)this.activity, R.drawable.red_round_corner_frame));
               return;
            }
         }

         // Reached on gaining focus or with long enough text, so the normal frame replaces any red
         // frame set here or by the Save check.
         view.setBackground(ContextCompat.getDrawable((ResetPasswordActivity)this.activity, R.drawable.selector_edit_text_frame));
         return;
      default:
         throw null;
      }
   }
}
