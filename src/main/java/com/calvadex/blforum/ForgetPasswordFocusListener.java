/*
 * Validates the step-two password fields when they lose focus, with actionId choosing the check
 * and target holding the ForgetPasswordActivity. Action 1 enforces a minimum length of six
 * characters, and action 0 compares the confirmation with the password.
 */
package com.calvadex.blforum;

import app.forum.ui.CustomToast;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public final class ForgetPasswordFocusListener
  implements View.OnFocusChangeListener
{
  public final int actionId;
  public final Object target;
  
  public ForgetPasswordFocusListener(int actionId, Object target)
  {
    this.actionId = actionId;
    this.target = target;
  }
  
  // Actions: 0 checks that both passwords match, 1 checks the password length
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    int action = this.actionId;
    if (action != 0)
    {
      if (action == 1)
      {
        // The length is checked only on losing focus. Gaining focus, or a length of six or more,
        // resets the frame to the normal selector and clears an earlier red outline.
        if (((view instanceof TextView)) && (!hasFocus)) {
          TextView textView = (TextView)view;
          CharSequence text = textView.getText();
          if (text.length() < 6)
          {
            CustomToast.Companion.makeWithResId((ForgetPasswordActivity)this.target, R.string.toast_format_error, Toast.LENGTH_SHORT).show();
            textView.setBackground(ContextCompat.getDrawable((ForgetPasswordActivity)this.target, R.drawable.red_round_corner_frame));
            return;
          }
        }
        view.setBackground(ContextCompat.getDrawable((ForgetPasswordActivity)this.target, R.drawable.selector_edit_text_frame));
        return;
      }
      // Any action other than 0 or 1 throws.
      throw null;
    }
    if (!hasFocus) {
      // A mismatch clears only the confirmation field, unlike the reset button, which clears both.
      if (!((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword)).getText().toString().equals(((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword)).getText().toString()))
      {
        CustomToast.Companion.makeWithResId((ForgetPasswordActivity)this.target, R.string.toast_password_different, Toast.LENGTH_SHORT).show();
        ((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword)).getText().clear();
      }
    }
  }
}
