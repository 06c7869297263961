/*
 * Checks the registration password fields when they lose focus and reports problems with a short
 * toast on the RegisterActivity passed as target. An action code given at construction picks the
 * check: 0 compares the confirmation with the password, and 1 checks the password length. Any
 * other code throws a NullPointerException on the first focus change.
 */
package com.calvadex.blforum;

import app.forum.ui.CustomToast;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeListener implements View.OnFocusChangeListener {
   public final int action;
   public final Object target;

   public FocusChangeListener(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void onFocusChange(View v, boolean hasFocus) {
      switch (this.action) {
         case 0:
            // Clear the confirmation when it does not match the password
            if (!hasFocus) {
               EditText passwordField = (EditText)((RegisterActivity)this.target).findCachedView(R.id.etPassword);
               String password = passwordField.getText().toString();
               EditText confirmField = (EditText)((RegisterActivity)this.target).findCachedView(R.id.etConfirmPassword);
               // Example: password "secret1" and confirmation "secret" differ, so the toast shows
               // and only the confirmation is emptied, while the password stays.
               if (!Intrinsics.areEqual(password, confirmField.getText().toString())) {
                  CustomToast.Companion.makeWithResId((RegisterActivity)this.target, R.string.toast_password_different, Toast.LENGTH_SHORT).show();
                  EditText confirmToClear = (EditText)((RegisterActivity)this.target).findCachedView(R.id.etConfirmPassword);
                  confirmToClear.getText().clear();
               }
            }
            break;
         case 1:
            // Passwords need at least six characters
            if (!hasFocus) {
               EditText etPassword = (EditText)((RegisterActivity)this.target).findCachedView(R.id.etPassword);
               Editable etPasswordText = etPassword.getText();
               // Length counts the characters in the Editable, so "abc12" (5) shows the toast and
               // "abc123" (6) passes; the text is left in place either way.
               if (etPasswordText.length() < 6) {
                  CustomToast.Companion.makeWithResId((RegisterActivity)this.target, R.string.toast_format_error, Toast.LENGTH_SHORT).show();
               }
            }
            break;
         default:
            throw null;
      }

   }
}
