/*
 * Handles every button on the password recovery screen in one class, where actionId picks the
 * behaviour and target is the ForgetPasswordActivity whose views are read and changed. Actions 2
 * and 4 flip a password field between visible and hidden text and swap its eye icon. Action 3
 * validates step one and submits a ForgetPwdTask, and action 1 validates the two new passwords and
 * submits a ResetPasswordTask. Action 0 finishes the activity. Task results come back to the
 * activity through its EventBus subscribers.
 */
package com.calvadex.blforum;

import app.forum.task.ForgetPwdTask;
import app.forum.task.ResetPasswordTask;
import app.forum.ui.CustomToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

public final class ForgetPasswordClickListener
  implements View.OnClickListener
{
  public final int actionId;
  /**
   * Held as Object and cast to ForgetPasswordActivity in every branch, so it must be that
   * activity.
   */
  public final Object target;
  
  public ForgetPasswordClickListener(int actionId, Object target)
  {
    this.actionId = actionId;
    this.target = target;
  }
  
  // Actions: 0 back, 1 reset password, 2 toggle confirm visibility, 3 next, 4 toggle password visibility
  @Override
  public final void onClick(View view)
  {
    // 144 shows the password as plain text, 129 hides it
    int inputType = 129;
    switch (this.actionId)
    {
    default: 
      // Any action number outside 0 to 4 ends in a NullPointerException from throw null.
      throw null;
    case 4: 
      EditText passwordText = (EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword);
      // A field that shows plain text is hidden again with the closed eye; otherwise it switches
      // to 144 with the open eye, so each click toggles.
      if (passwordText.getInputType() == 144)
      {
        ((ImageButton)((ForgetPasswordActivity)this.target).getCachedView(R.id.imgBtnPassword)).setImageDrawable(((ForgetPasswordActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_close, null));
      }
      else
      {
        ((ImageButton)((ForgetPasswordActivity)this.target).getCachedView(R.id.imgBtnPassword)).setImageDrawable(((ForgetPasswordActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_open, null));
        inputType = 144;
      }
      passwordText.setInputType(inputType);
      return;
    case 3: 
      // When a field is empty, markEmptyFields has already outlined it, so only the toast is added
      // here.
      if (ForgetPasswordActivity.markEmptyFields((ForgetPasswordActivity)this.target)) {
        CustomToast.Companion.makeWithResId((ForgetPasswordActivity)this.target, R.string.toast_text_is_empty, Toast.LENGTH_SHORT).show();
      } else {
        ConstraintLayout forgetLayout = (ConstraintLayout)((ForgetPasswordActivity)this.target).getCachedView(R.id.layoutForgetPassword);
        // The step-one layout is made non-clickable before the request is sent.
        forgetLayout.setClickable(false);
        EditText accountText = (EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etAccount);
        String account = accountText.getText().toString();
        TextView birthdayView = (TextView)((ForgetPasswordActivity)this.target).getCachedView(R.id.tvEditBirthday);
        // A picked date such as 1990/03/07 is sent as 1990-03-07.
        String birthday = birthdayView.getText().toString().replace('/', '-');
        new ForgetPwdTask(account, birthday).submit();
      }
      return;
    case 2: 
      EditText checkPasswordText = (EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword);
      // Same toggle as action 4, applied to the confirmation field and its own eye button.
      if (checkPasswordText.getInputType() == 144)
      {
        ((ImageButton)((ForgetPasswordActivity)this.target).getCachedView(R.id.imgBtnCheckPassword)).setImageDrawable(((ForgetPasswordActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_close, null));
      }
      else
      {
        ((ImageButton)((ForgetPasswordActivity)this.target).getCachedView(R.id.imgBtnCheckPassword)).setImageDrawable(((ForgetPasswordActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_open, null));
        inputType = 144;
      }
      checkPasswordText.setInputType(inputType);
      return;
    case 1: 
      // Checks run in order and stop at the first failure: empty password, then empty
      // confirmation, then mismatch.
      if (((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword)).getText().toString().equals(""))
      {
        ((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword)).setBackground(ContextCompat.getDrawable((ForgetPasswordActivity)this.target, R.drawable.red_round_corner_frame));
        return;
      }
      if (((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword)).getText().toString().equals(""))
      {
        ((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword)).setBackground(ContextCompat.getDrawable((ForgetPasswordActivity)this.target, R.drawable.red_round_corner_frame));
        return;
      }
      if (!((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword)).getText().toString().equals(((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword)).getText().toString()))
      {
        // On a mismatch both fields are cleared, not only the confirmation.
        CustomToast.Companion.makeWithResId((ForgetPasswordActivity)this.target, R.string.toast_password_different, Toast.LENGTH_SHORT).show();
        ((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword)).getText().clear();
        ((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etCheckPassword)).getText().clear();
        return;
      }
      // Only the new password is passed to the task; no account value is given here.
      new ResetPasswordTask(((EditText)((ForgetPasswordActivity)this.target).getCachedView(R.id.etPassword)).getText().toString()).submit();
      return;
    case 0: 
      // Action 0 leaves the switch and reaches the finish call below it.
      break;
    }
    ((ForgetPasswordActivity)this.target).finish();
  }
}
