/*
 * Screen for changing the account password with three text fields: the old password, the new one
 * and a repeat of the new one. onCreate attaches listener objects to the fields and buttons; each
 * listener is built once per activity with a numeric action code. The focus and click listeners
 * read the fields back through findCachedView, and the text watcher keeps Save enabled only while
 * every field has text. The result of the change arrives as a ResultNoData event on the main
 * thread. It is delivered only between onResume, which registers the activity with the default
 * EventBus, and onPause, which unregisters it.
 */
package com.calvadex.blforum;

import app.forum.shared.AnalyticsHolder;
import app.net.result.ResultNoData;
import app.forum.ui.CustomToast;
import app.util.text.StringHelper;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calvadex.blforum.core.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

public final class ResetPasswordActivity extends BaseActivity {
   /**
    * Raw map from boxed view id to view, created lazily by findCachedView and never cleared, so it
    * holds views of the one layout set in onCreate.
    */
   public HashMap viewCache;
   /**
    * Action 1 checks text length when a field loses focus; the old and new password fields share
    * this one instance.
    */
   public final View.OnFocusChangeListener passwordFocusListener = new ResetPasswordFocusListener(1, this);
   /**
    * Action 0 compares the repeat field with the new password when the repeat field loses focus.
    */
   public final View.OnFocusChangeListener checkPasswordFocusListener = new ResetPasswordFocusListener(0, this);
   /**
    * Click action codes: 0 closes the screen, 4 validates and submits, and 3, 2 and 1 toggle
    * visibility of the old, new and repeat fields.
    */
   public final View.OnClickListener backClickListener = new ResetPasswordClickListener(0, this);
   public final View.OnClickListener saveClickListener = new ResetPasswordClickListener(4, this);
   public final View.OnClickListener oldEyeClickListener = new ResetPasswordClickListener(3, this);
   public final View.OnClickListener newEyeClickListener = new ResetPasswordClickListener(2, this);
   public final View.OnClickListener checkEyeClickListener = new ResetPasswordClickListener(1, this);
   public final TextWatcher passwordTextWatcher = new TextWatcher() {
      // Save is enabled only while none of the three password fields is empty
      @Override
      public void afterTextChanged(Editable s) {
         Button btnSave = (Button)ResetPasswordActivity.this.findCachedView(R.id.btnSave);
         ResetPasswordActivity activity = ResetPasswordActivity.this;
         // The same watcher instance is attached to all three fields, so any edit re-checks all
         // three, including the clears done in code after a result or a mismatch.
         btnSave.setEnabled(!(StringHelper.textEquals((EditText)activity.findCachedView(R.id.etOldPassword), "etOldPassword", "")
               || StringHelper.textEquals((EditText)activity.findCachedView(R.id.etNewPassword), "etNewPassword", "")
               || StringHelper.textEquals((EditText)activity.findCachedView(R.id.etCheckPassword), "etCheckPassword", "")));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
   };

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onResultMemberModifyPassword(ResultNoData result) {
      // Only the toast depends on success; the fields below are cleared either way.
      if (result.checkSuccess()) {
         CustomToast.Companion.makeWithResId(this, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
      }

      // Each clear fires passwordTextWatcher, so Save stays disabled after a submit until all
      // three fields are typed in again.
      StringHelper.clearText((EditText)this.findCachedView(R.id.etOldPassword), "etOldPassword");
      StringHelper.clearText((EditText)this.findCachedView(R.id.etNewPassword), "etNewPassword");
      StringHelper.clearText((EditText)this.findCachedView(R.id.etCheckPassword), "etCheckPassword");
   }

   @Override
   public void onResume() {
      super.onResume();
      // The isRegistered check stops a repeated onResume from registering twice, which EventBus
      // rejects with an exception.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      // Screen reporting is skipped while the shared analytics object is unset.
      FirebaseAnalytics analytics = AnalyticsHolder.analytics;
      if (analytics != null) {
         analytics.setCurrentScreen(this, "修改密碼", ResetPasswordActivity.class.getSimpleName());
      }

   }

   // Looks views up by id once and keeps them for later calls
   public View findCachedView(int id) {
      // A null lookup result is stored too, but reading it back gives null, so a missing id is
      // searched again on every call.
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = (View)this.viewCache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // setContentView must come first, because every findCachedView call below reads views from
      // this layout.
      this.setContentView(R.layout.activity_reset_password);
      this.setupTransparentStatusBar();
      EditText oldPasswordEdit = (EditText)this.findCachedView(R.id.etOldPassword);
      oldPasswordEdit.setOnFocusChangeListener(this.passwordFocusListener);
      EditText newPasswordEdit = (EditText)this.findCachedView(R.id.etNewPassword);
      newPasswordEdit.setOnFocusChangeListener(this.passwordFocusListener);
      EditText checkPasswordEdit = (EditText)this.findCachedView(R.id.etCheckPassword);
      checkPasswordEdit.setOnFocusChangeListener(this.checkPasswordFocusListener);
      ((ImageButton)this.findCachedView(R.id.imgBtnBack)).setOnClickListener(this.backClickListener);
      ((Button)this.findCachedView(R.id.btnSave)).setOnClickListener(this.saveClickListener);
      ((ImageButton)this.findCachedView(R.id.imgBtnOldPassword)).setOnClickListener(this.oldEyeClickListener);
      ((ImageButton)this.findCachedView(R.id.imgBtnNewPassword)).setOnClickListener(this.newEyeClickListener);
      ((ImageButton)this.findCachedView(R.id.imgBtnCheckPassword)).setOnClickListener(this.checkEyeClickListener);
      ((EditText)this.findCachedView(R.id.etOldPassword)).addTextChangedListener(this.passwordTextWatcher);
      ((EditText)this.findCachedView(R.id.etNewPassword)).addTextChangedListener(this.passwordTextWatcher);
      ((EditText)this.findCachedView(R.id.etCheckPassword)).addTextChangedListener(this.passwordTextWatcher);
   }

   @Override
   public void onPause() {
      super.onPause();
      // While unregistered, a password result posted during the pause is not delivered to this
      // screen.
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }

   }
}
