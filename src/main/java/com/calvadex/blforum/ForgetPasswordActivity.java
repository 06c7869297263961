/*
 * Runs a two-step password recovery screen. Step one collects an account and a birthday picked
 * from a date dialog, and step two collects and confirms a new password. Button and focus handlers
 * live in ForgetPasswordClickListener and ForgetPasswordFocusListener, which are built with an
 * action number and this activity and reach its views through getCachedView. Requests are
 * submitted as tasks, and their results arrive as EventBus events handled on the main thread. The
 * activity is subscribed only between onResume and onPause, so results posted while it is paused
 * are not delivered here.
 */
package com.calvadex.blforum;

import app.net.result.ResultMemberForgotPwd;
import app.net.result.ResultNoDataAlt;
import app.common.AppConfig2;
import app.forum.ui.CustomToast;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.util.text.StringHelper;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calvadex.blforum.core.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ForgetPasswordActivity
  extends BaseActivity
{
  /**
   * Lazily created map from view id to the view found for it, shared by every listener through
   * getCachedView.
   */
  public HashMap viewCache;
  /**
   * Each listener is bound to this activity and a fixed action number that picks its branch in the
   * listener class; action 0 closes the screen.
   */
  public final View.OnClickListener backClickListener = new ForgetPasswordClickListener(0, this);
  /**
   * Opens a date picker that starts at today's date and writes the chosen date into the birthday
   * field as year/month/day text.
   */
  public final View.OnClickListener birthdayClickListener = new View.OnClickListener()
  {
    @Override
    public final void onClick(View view)
    {
      Calendar defaultDate = Calendar.getInstance();
      // The picker's initial year, month and day come from defaultDate through the Calendar field
      // numbers 1, 2 and 5.
      DatePickerDialog dialog = new DatePickerDialog(ForgetPasswordActivity.this, R.style.CustomDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener()
      {
        @Override
        public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth)
        {
          String yearText = String.valueOf(year);
          // DatePicker months start at 0, so March arrives as 2 and is shown as 03.
          int monthNumber = month + 1;
          // Year, zero-padded month and zero-padded day
          Object[] parts = { yearText,
              monthNumber < 10 ? StringHelper.newBuilder("0").append(String.valueOf(monthNumber)).toString() : String.valueOf(monthNumber),
              dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth) };
          // With year 1990, month 2 and day 7, dateText becomes 1990/03/07; the slashes are turned
          // into dashes before the request is sent.
          String dateText = StringHelper.formatChecked(parts, parts.length, "%s/%s/%s", "java.lang.String.format(format, *args)");
          TextView birthdayView = (TextView)ForgetPasswordActivity.this.getCachedView(R.id.tvEditBirthday);
          birthdayView.setText(dateText);
        }
      }, defaultDate.get(1), defaultDate.get(2), defaultDate.get(5));
      DatePicker datePicker = dialog.getDatePicker();
      AppConfig2 config = AppConfig2.instance;
      // The selectable range comes from AppConfig2: the upper bound is derived from today's
      // calendar, and the lower bound comes from minDefaultDate.
      datePicker.setMaxDate(config.maxDateFor(defaultDate));
      datePicker.setMinDate(AppConfig2.instance.minDefaultDate());
      // Block keyboard focus inside the picker
      datePicker.setDescendantFocusability(393216);
      dialog.show();
    }
  };
  public final View.OnClickListener nextClickListener = new ForgetPasswordClickListener(3, this);
  public final View.OnClickListener resetClickListener = new ForgetPasswordClickListener(1, this);
  /**
   * These step-two handlers are attached only after a successful step-one result, not in onCreate.
   */
  public final View.OnFocusChangeListener checkPasswordFocusListener = new ForgetPasswordFocusListener(0, this);
  public final View.OnFocusChangeListener passwordFocusListener = new ForgetPasswordFocusListener(1, this);
  public final View.OnClickListener toggleCheckPasswordListener = new ForgetPasswordClickListener(2, this);
  public final View.OnClickListener togglePasswordListener = new ForgetPasswordClickListener(4, this);
  
  // Marks the first empty field of account and birthday; returns true if one was empty
  public static final boolean markEmptyFields(ForgetPasswordActivity activity)
  {
    // The account is checked first and returns at once, so when both fields are empty only the
    // account field is outlined in red.
    if (StringHelper.textEquals((EditText)activity.getCachedView(R.id.etAccount), "etAccount", ""))
    {
      EditText accountText = (EditText)activity.getCachedView(R.id.etAccount);
      accountText.setBackground(ContextCompat.getDrawable(activity, R.drawable.red_round_corner_frame));
      return true;
    }
    // Starts as true and becomes false only when the birthday text is non-empty.
    boolean empty = true;
    TextView birthdayView = (TextView)activity.getCachedView(R.id.tvEditBirthday);
    if (birthdayView.getText().toString().equals(""))
    {
      TextView birthdayField = (TextView)activity.getCachedView(R.id.tvEditBirthday);
      birthdayField.setBackground(ContextCompat.getDrawable(activity, R.drawable.red_round_corner_frame));
    }
    else
    {
      empty = false;
    }
    return empty;
  }
  
  /**
   * Step-one response, where a non-null permit means the account and birthday were accepted.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  public final void onResultMemberForgetPwd(ResultMemberForgotPwd result)
  {
    if (result.permit != null)
    {
      ConstraintLayout forgetLayout = (ConstraintLayout)getCachedView(R.id.layoutForgetPassword);
      // This swaps the step 1 layout for the step 2 layout.
      forgetLayout.setVisibility(View.GONE);
      ConstraintLayout resetLayout = (ConstraintLayout)getCachedView(R.id.layoutResetPassword);
      resetLayout.setVisibility(View.VISIBLE);
      TextView titleView = (TextView)getCachedView(R.id.tvForgetPasswordTitle);
      titleView.setText(getResources().getString(R.string.change_password_title));
      EditText passwordText = (EditText)getCachedView(R.id.etPassword);
      passwordText.setOnFocusChangeListener(this.passwordFocusListener);
      EditText checkPasswordText = (EditText)getCachedView(R.id.etCheckPassword);
      checkPasswordText.setOnFocusChangeListener(this.checkPasswordFocusListener);
      ((ImageButton)getCachedView(R.id.imgBtnPassword)).setOnClickListener(this.togglePasswordListener);
      ((ImageButton)getCachedView(R.id.imgBtnCheckPassword)).setOnClickListener(this.toggleCheckPasswordListener);
      ((Button)getCachedView(R.id.btnResetPassword)).setOnClickListener(this.resetClickListener);
      // Analytics may be absent, so the screen name is reported only when the holder has an
      // instance.
      FirebaseAnalytics analytics = AnalyticsHolder.analytics;
      if (analytics != null) {
        analytics.setCurrentScreen(this, "忘記密碼step2", ForgetPasswordActivity.class.getSimpleName());
      }
      return;
    }
    // Without a permit, the account field is outlined in red and emptied, and the step-one layout
    // stays visible for another attempt.
    EditText accountText = (EditText)getCachedView(R.id.etAccount);
    accountText.setBackground(ContextCompat.getDrawable(this, R.drawable.red_round_corner_frame));
    StringHelper.clearText((EditText)getCachedView(R.id.etAccount), "etAccount");
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public final void onResultMemberResetPwd(ResultNoDataAlt result)
  {
    // Reset response; on failure both password fields are cleared so the user types them again.
    if (result.checkSuccess())
    {
      // RESULT_OK tells the caller that the password was changed before this screen
      // closes.
      CustomToast.Companion.makeWithResId(this, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
      setResult(RESULT_OK);
      finish();
      return;
    }
    StringHelper.clearText((EditText)getCachedView(R.id.etPassword), "etPassword");
    StringHelper.clearText((EditText)getCachedView(R.id.etCheckPassword), "etCheckPassword");
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The isRegistered check keeps a repeated onResume from registering the same subscriber twice,
    // which EventBus refuses with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    FirebaseAnalytics analytics = AnalyticsHolder.analytics;
    if (analytics != null) {
      analytics.setCurrentScreen(this, "忘記密碼step1", getClass().getSimpleName());
    }
  }
  
  /**
   * Returns the view for id, calling findViewById only when the map has no non-null entry for it
   * yet.
   */
  public View getCachedView(int id)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View view = (View)this.viewCache.get(id);
    if (view == null)
    {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The layout must be set before any getCachedView call, because the cache is filled from
    // findViewById.
    setContentView(R.layout.activity_forget_password);
    setupTransparentStatusBar();
    ((ImageButton)getCachedView(R.id.imgBtnBack)).setOnClickListener(this.backClickListener);
    ((Button)getCachedView(R.id.btnNext)).setOnClickListener(this.nextClickListener);
    EditText accountText = (EditText)getCachedView(R.id.etAccount);
    // The account field uses a shared focus listener taken from ChannelCache rather than one of
    // this screen's listeners.
    accountText.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());
    ((TextView)getCachedView(R.id.tvEditBirthday)).setOnClickListener(this.birthdayClickListener);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Unregistering here pairs with onResume, so results reach this screen only while it is in the
    // foreground.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }
}
