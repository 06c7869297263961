/*
 * Handles clicks on the registration screen by switching on an action code fixed at construction.
 * Code 0 closes the RegisterActivity passed as target. Codes 1 and 2 toggle the confirmation and
 * main password fields between visible and hidden input, and swap the matching eye icon. The
 * target is stored as an Object and cast to RegisterActivity on every click, so it must be one for
 * each of these codes.
 */
package com.calvadex.blforum;


import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public final class ButtonClickListener implements View.OnClickListener {
   /**
    * Action code chosen by whoever creates the listener; any value other than 0, 1 or 2 makes
    * onClick throw a NullPointerException.
    */
   public final int action;
   public final Object target;

   public ButtonClickListener(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   // 144: visible password input, 129: hidden password input
   @Override
   public final void onClick(View it) {
      switch (this.action) {
         case 1:
            RegisterActivity activity = (RegisterActivity)this.target;
            EditText passwordField = (EditText)activity.findCachedView(R.id.etConfirmPassword);
            EditText currentField = (EditText)((RegisterActivity)this.target).findCachedView(R.id.etConfirmPassword);
            int inputType;
            // The icon shows the state being switched to. Leaving visible input (144) hides the
            // text and shows the closed eye. Any other current type, including the layout's
            // initial one, becomes visible with the open eye.
            if (currentField.getInputType() == 144) {
               inputType = 129;
               ((ImageButton)((RegisterActivity)this.target).findCachedView(R.id.imgBtnPasswordConfirm)).setImageDrawable(((RegisterActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_close, null));
            } else {
               inputType = 144;
               ((ImageButton)((RegisterActivity)this.target).findCachedView(R.id.imgBtnPasswordConfirm)).setImageDrawable(((RegisterActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_open, null));
            }

            passwordField.setInputType(inputType);
            break;
         case 0:
            ((RegisterActivity)this.target).finish();
            break;
         case 2:
            activity = (RegisterActivity)this.target;
            passwordField = (EditText)activity.findCachedView(R.id.etPassword);
            currentField = (EditText)((RegisterActivity)this.target).findCachedView(R.id.etPassword);
            if (currentField.getInputType() == 144) {
               inputType = 129;
               ((ImageButton)((RegisterActivity)this.target).findCachedView(R.id.imgBtnPassword)).setImageDrawable(((RegisterActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_close, null));
            } else {
               inputType = 144;
               ((ImageButton)((RegisterActivity)this.target).findCachedView(R.id.imgBtnPassword)).setImageDrawable(((RegisterActivity)this.target).getResources().getDrawable(R.drawable.ic_eye_open, null));
            }

            passwordField.setInputType(inputType);
            break;
         default:
            throw null;
      }

   }
}
