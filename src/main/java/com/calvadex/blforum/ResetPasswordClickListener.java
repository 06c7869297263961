/*
 * Handles every click on the password change screen through one class; the action code given at
 * construction picks the button served. Codes 1 to 3 switch the repeat, new or old field between
 * two input types and swap its eye icon. Code 0 closes the screen, and code 4 checks the fields
 * and submits a ModifyPasswordTask. All field access goes through the activity's findCachedView,
 * so an instance only works with a ResetPasswordActivity whose layout is already set.
 */
package com.calvadex.blforum;

import app.forum.task.ModifyPasswordTask;
import app.forum.ui.CustomToast;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

// One listener class for several buttons; action selects which button it serves
public final class ResetPasswordClickListener implements View.OnClickListener {
   /**
    * Fixed for each instance; the activity creates one instance per button, with codes 0 to 4.
    */
   public final int action;
   /**
    * Declared as Object but cast to ResetPasswordActivity in every branch, so any other type fails
    * with a ClassCastException on click.
    */
   public final Object activity;

   public ResetPasswordClickListener(int action, Object activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         ((ResetPasswordActivity)this.activity).finish();
         return;
      case 1: {
         // Switches between input type 144 (shown) and 129 (hidden password)
         EditText checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
         int checkInputType = 129;
         // The current type decides the next one: only exactly 144 goes to 129 with the closed
         // eye, and any other value goes to 144 with the open eye. Example: the first tap on a
         // field of type 129 gives 144 and ic_eye_open.
         if (checkPasswordEdit.getInputType() == 144) {
            ((ImageButton)((ResetPasswordActivity)this.activity).findCachedView(R.id.imgBtnCheckPassword)).setImageDrawable(((ResetPasswordActivity)this.activity).getResources().getDrawable(R.drawable.ic_eye_close, null));
         } else {
            ((ImageButton)((ResetPasswordActivity)this.activity).findCachedView(R.id.imgBtnCheckPassword)).setImageDrawable(((ResetPasswordActivity)this.activity).getResources().getDrawable(R.drawable.ic_eye_open, null));
            checkInputType = 144;
         }

         checkPasswordEdit.setInputType(checkInputType);
         return;
      }
      case 2: {
         EditText newPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
         int newInputType = 129;
         // Same toggle as the repeat field, applied to the new password field and its own eye
         // button.
         if (newPasswordEdit.getInputType() == 144) {
            ((ImageButton)((ResetPasswordActivity)this.activity).findCachedView(R.id.imgBtnNewPassword)).setImageDrawable(((ResetPasswordActivity)this.activity).getResources().getDrawable(R.drawable.ic_eye_close, null));
         } else {
            ((ImageButton)((ResetPasswordActivity)this.activity).findCachedView(R.id.imgBtnNewPassword)).setImageDrawable(((ResetPasswordActivity)this.activity).getResources().getDrawable(R.drawable.ic_eye_open, null));
            newInputType = 144;
         }

         newPasswordEdit.setInputType(newInputType);
         return;
      }
      case 3: {
         EditText oldPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etOldPassword);
         int oldInputType = 129;
         // Same toggle again, for the old password field and its eye button.
         if (oldPasswordEdit.getInputType() == 144) {
            ((ImageButton)((ResetPasswordActivity)this.activity).findCachedView(R.id.imgBtnOldPassword)).setImageDrawable(((ResetPasswordActivity)this.activity).getResources().getDrawable(R.drawable.ic_eye_close, null));
         } else {
            ((ImageButton)((ResetPasswordActivity)this.activity).findCachedView(R.id.imgBtnOldPassword)).setImageDrawable(((ResetPasswordActivity)this.activity).getResources().getDrawable(R.drawable.ic_eye_open, null));
            oldInputType = 144;
         }

         oldPasswordEdit.setInputType(oldInputType);
         return;
      }
      case 4: {
         // Asks focus for the clicked view first. If it is granted, the field that had focus loses
         // it, and that field's focus listener (length frame or mismatch clear) runs before the
         // checks below.
         view.requestFocus();
         EditText newPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
         String newPasswordText = newPasswordEdit.getText().toString();
         EditText checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
         // The match check runs before the empty check. Example: new "abc" with an empty repeat
         // field is a mismatch, so all three fields are cleared with a toast and no frame is
         // drawn.
         if (!newPasswordText.equals(checkPasswordEdit.getText().toString())) {
            CustomToast.Companion.makeWithResId((ResetPasswordActivity)this.activity, R.string.toast_password_different, Toast.LENGTH_SHORT).show();
            EditText oldPasswordEditNew = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etOldPassword);
            // Clearing the fields fires the activity's text watcher, which disables Save until
            // every field has text again.
            oldPasswordEditNew.getText().clear();
            EditText newPasswordEditNew = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
            newPasswordEditNew.getText().clear();
            checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
            checkPasswordEdit.getText().clear();
            return;
         }

         // The first empty field gets a red frame; with all fields filled the change is sent
         EditText oldPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etOldPassword);
         // Reaching this point means the new password equals the repeat, so an empty new field
         // also means an empty repeat field, and that case frames the new field.
         if (!oldPasswordEdit.getText().toString().equals("")) {
            newPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
            if (!newPasswordEdit.getText().toString().equals("")) {
               checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
               if (!checkPasswordEdit.getText().toString().equals("")) {
                  EditText oldPasswordEditAgain = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etOldPassword);
                  String oldPasswordText = oldPasswordEditAgain.getText().toString();
                  EditText newPasswordEditAgain = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
                  String newPasswordAgainText = newPasswordEditAgain.getText().toString();
                  // Sends the old password and the new one as they read at this moment; the repeat
                  // field equals the new one by the check above.
                  new ModifyPasswordTask(oldPasswordText, newPasswordAgainText).submit();
                  Button btnSave = (Button)((ResetPasswordActivity)this.activity).findCachedView(R.id.btnSave);
                  // Disabling Save keeps a second tap from submitting again; only the text watcher
                  // turns it back on, after an edit.
                  btnSave.setEnabled(false);
                  return;
               }

               checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etCheckPassword);
            } else {
               checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etNewPassword);
            }
         } else {
            checkPasswordEdit = (EditText)((ResetPasswordActivity)this.activity).findCachedView(R.id.etOldPassword);
         }

         // checkPasswordEdit now holds the field found empty; on the old or new field, the red
         // frame stays until that field's focus listener resets the background.
         checkPasswordEdit.setBackground(ContextCompat.getDrawable((ResetPasswordActivity)this.activity, R.drawable.red_round_corner_frame));
         return;
      }
      default:
         throw null;
      }
   }
}
