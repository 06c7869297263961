/*
 * Runs the member registration screen. onCreate wires listeners onto the layout's views, and the
 * fields are checked while the user edits and again when the register button is pressed. A valid
 * form is sent through RegisterTask. The outcome is received as a ResultMemberReg event on the
 * EventBus only between onResume and onPause: success switches to the home tab and closes the
 * screen, and some error codes highlight the field they refer to. Every view lookup goes through
 * findCachedView, which memoises findViewById results in viewCache for the life of the activity.
 */
package com.calvadex.blforum;

import app.common.AppConfig2;
import app.net.event.FragmentTargetEvent;
import app.net.result.ResultMemberReg;
import app.forum.task.RegisterTask;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.forum.ui.CustomToast;
import app.util.text.StringHelper;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calvadex.blforum.core.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class RegisterActivity extends BaseActivity {

    /**
     * Maps layout ids (boxed as Integer) to their views; findCachedView creates it on first use
     * and entries are never removed.
     */
    public HashMap viewCache;

    /**
     * Shows a format toast when the password is shorter than six characters as the field loses
     * focus.
     */
    public final View.OnFocusChangeListener passwordFocusListener = new FocusChangeListener(1, this);

    /**
     * Closes the activity when the back image button is pressed.
     */
    public final View.OnClickListener onBackClickListener = new ButtonClickListener(0, this);

    public final View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
            // The dialog opens on the current date, because Calendar fields 1, 2 and 5 are YEAR,
            // MONTH and DAY_OF_MONTH.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dataPickerDialog = new DatePickerDialog(
                    RegisterActivity.this,
                    R.style.CustomDatePickerDialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        // Month and day are zero-padded to two digits: picking year 1995, month
                        // index 2 and day 7 writes "1995/03/07" into the birthday view.
                        @Override
                        public final void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                            // The picker's month is zero-based
                            String date = String.format(
                                    "%s/%s/%s",
                                    String.valueOf(selectedYear),
                                    ((selectedMonth + 1) < 10
                                            ? "0" + String.valueOf(selectedMonth + 1)
                                            : String.valueOf(selectedMonth + 1)),
                                    selectedDay < 10
                                            ? "0" + selectedDay
                                            : String.valueOf(selectedDay)
                            );
                            TextView tvEditBirthday = (TextView) findCachedView(R.id.tvEditBirthday);
                            tvEditBirthday.setText(date);
                        }
                    },
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5)
            );
            DatePicker datePicker = dataPickerDialog.getDatePicker();
            // Both bounds of the selectable range come from AppConfig2, and the maximum is derived
            // from the same calendar that sets the initial date.
            datePicker.setMaxDate(AppConfig2.instance.maxDateFor(calendar));
            datePicker.setMinDate(AppConfig2.instance.minDefaultDate());
            // FOCUS_BLOCK_DESCENDANTS
            datePicker.setDescendantFocusability(393216);
            dataPickerDialog.show();
        }
    };

    /**
     * Toggle visibility of the password field (code 2) and the confirmation field (code 1); each
     * listener swaps only its own eye icon.
     */
    public final View.OnClickListener togglePasswordListener = new ButtonClickListener(2, this);
    public final View.OnClickListener toggleConfirmPasswordListener = new ButtonClickListener(1, this);

    /**
     * Checks the form in a fixed order (account, nickname, passwords, birthday) and stops at the
     * first group that fails, giving that field the red frame and focus without checking later
     * groups. Only when all pass is a RegisterTask submitted, either directly or from the
     * no-birthday dialog.
     */
    public final View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
            Button btnRegister = (Button) findCachedView(R.id.btnRegister);
            // Taking focus here makes the field being edited lose focus first, so its focus
            // listener (mismatch clearing, length toast) runs before the checks below, provided
            // the button can take focus.
            btnRegister.requestFocus();

            // Compares the account field with the empty string; if it is empty, the empty-text
            // toast shows, the field is framed red and focused, and nothing else is checked.
            if (StringHelper.textEquals((EditText) findCachedView(R.id.etAccount), "etAccount", "")) {
                CustomToast.Companion.makeWithResId(RegisterActivity.this, R.string.toast_text_is_empty, Toast.LENGTH_SHORT).show();
                EditText etAccount = (EditText) findCachedView(R.id.etAccount);
                etAccount.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.red_round_corner_frame));
                ((EditText) findCachedView(R.id.etAccount)).requestFocus();
            } else {
                boolean nicknameValid;
                if (StringHelper.textEquals((EditText) findCachedView(R.id.etNickName), "etNickName", "")) {
                    nicknameValid = false;
                    CustomToast.Companion.makeWithResId(RegisterActivity.this, R.string.toast_text_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    EditText etNickName = (EditText) findCachedView(R.id.etNickName);
                    Editable text = etNickName.getText();
                    // Kotlin's Regex.matches needs the whole text to match, which means 1 to 13
                    // characters, each one a CJK ideograph from the given range, an ASCII letter,
                    // a digit or an underscore. For example, "abc_1" passes, while "ab c" (it has
                    // a space) and any 14-character name fail.
                    Regex nicknameRegex = new Regex("[\u4e00-\u9fa5_a-zA-Z0-9_]{1,13}");
                    if (!nicknameRegex.matches(text)) {
                        nicknameValid = false;
                        CustomToast.Companion.makeWithResId(RegisterActivity.this, R.string.toast_format_error, Toast.LENGTH_SHORT).show();
                        etNickName.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.red_round_corner_frame));
                        ((EditText) findCachedView(R.id.etNickName)).requestFocus();
                    } else {
                        nicknameValid = true;
                    }
                }

                // Both the empty and the malformed nickname cases arrive here, so either way the
                // nickname field is framed red and focused.
                if (!nicknameValid) {
                    EditText etNickName = (EditText) findCachedView(R.id.etNickName);
                    etNickName.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.red_round_corner_frame));
                    ((EditText) findCachedView(R.id.etNickName)).requestFocus();
                } else {
                    boolean passwordValid = true;
                    if (StringHelper.textEquals((EditText) findCachedView(R.id.etPassword), "etPassword", "")) {
                        passwordValid = false;
                        CustomToast.Companion.makeWithResId(RegisterActivity.this, R.string.toast_text_is_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        String password = StringHelper.readText((EditText) findCachedView(R.id.etPassword), "etPassword");
                        EditText etConfirmPassword = (EditText) findCachedView(R.id.etConfirmPassword);
                        // On a mismatch both password fields are cleared, so the user has to enter
                        // the pair again.
                        if (!Intrinsics.areEqual(password, etConfirmPassword.getText().toString())) {
                            passwordValid = false;
                            CustomToast.Companion.makeWithResId(RegisterActivity.this, R.string.toast_password_different, Toast.LENGTH_SHORT).show();
                            StringHelper.clearText((EditText) findCachedView(R.id.etPassword), "etPassword");
                            StringHelper.clearText((EditText) findCachedView(R.id.etConfirmPassword), "etConfirmPassword");
                        }
                    }

                    // An empty or mismatched password frames the password field red and focuses
                    // it; the confirmation field's frame is not changed.
                    if (!passwordValid) {
                        EditText etPassword = (EditText) findCachedView(R.id.etPassword);
                        etPassword.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.red_round_corner_frame));
                        ((EditText) findCachedView(R.id.etPassword)).requestFocus();
                    } else {
                        TextView tvEditBirthday = (TextView) findCachedView(R.id.tvEditBirthday);
                        CharSequence birthdayText = tvEditBirthday.getText();
                        if (Intrinsics.areEqual(birthdayText.toString(), "")) {
                            // No birthday given: ask whether to register without one
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                            builder.setMessage(R.string.dialog_msg_no_birthday_hint);
                            // "Register now" submits with an empty birthday string. The account,
                            // nickname and password are read again when the button is pressed, not
                            // when the dialog is built.
                            builder.setPositiveButton(R.string.dialog_btn_register_now, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    new RegisterTask(
                                            StringHelper.readText((EditText) findCachedView(R.id.etAccount), "etAccount"),
                                            StringHelper.readText((EditText) findCachedView(R.id.etNickName), "etNickName"),
                                            "",
                                            StringHelper.readText((EditText) findCachedView(R.id.etPassword), "etPassword")
                                    ).submit();
                                }
                            });
                            // "Start filling out" only closes the dialog, leaving the user to pick
                            // a birthday and press register again.
                            builder.setNegativeButton(R.string.dialog_btn_start_fill_out, NoOpDialogClickListener.INSTANCE);
                            builder.create().show();
                        } else {
                            String account = StringHelper.readText((EditText) findCachedView(R.id.etAccount), "etAccount");
                            String nickName = StringHelper.readText((EditText) findCachedView(R.id.etNickName), "etNickName");
                            // The picker writes dates such as "1995/03/07", which are sent as
                            // "1995-03-07".
                            String birthday = tvEditBirthday.getText().toString().replace('/', '-');
                            String password = StringHelper.readText((EditText) findCachedView(R.id.etPassword), "etPassword");
                            new RegisterTask(account, nickName, birthday, password).submit();
                        }
                    }
                }
            }
        }
    };

    /**
     * Re-checks the nickname on every edit with the same pattern as the submit check. Non-empty
     * text that fails turns the frame red and shows a format toast on each change. Valid or empty
     * text restores the normal selector frame, so clearing the field shows no error.
     */
    public final TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText etNickName = (EditText) findCachedView(R.id.etNickName);
            RegisterActivity registerActivity;
            int drawableId;
            EditText currentNick = (EditText) findCachedView(R.id.etNickName);
            Editable editableText = currentNick.getText();
            Regex nicknameRegex = new Regex("[\u4e00-\u9fa5_a-zA-Z0-9_]{1,13}");
            if (!nicknameRegex.matches(editableText) && !StringHelper.textEquals((EditText) findCachedView(R.id.etNickName), "etNickName", "")) {
                registerActivity = RegisterActivity.this;
                drawableId = R.drawable.red_round_corner_frame;
                CustomToast.Companion.makeWithResId(RegisterActivity.this, R.string.toast_format_error, Toast.LENGTH_SHORT).show();
            } else {
                registerActivity = RegisterActivity.this;
                drawableId = R.drawable.selector_edit_text_frame;
            }
            etNickName.setBackground(ContextCompat.getDrawable(registerActivity, drawableId));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Empties the confirmation field when it differs from the password as the confirmation loses
     * focus.
     */
    public final View.OnFocusChangeListener confirmPasswordFocusListener = new FocusChangeListener(0, this);

    /**
     * Returns the view stored in viewCache, or else calls findViewById and stores the result. A
     * null result is stored as null and therefore read as a miss, so a missing id is searched
     * again on every call.
     */
    public View findCachedView(int id) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findCachedView calls below; otherwise they return null
        // and the listener calls on them fail.
        this.setContentView(R.layout.activity_register);
        this.setupTransparentStatusBar();

        ((ImageButton) this.findCachedView(R.id.imgBtnBack)).setOnClickListener(this.onBackClickListener);
        ((ImageButton) this.findCachedView(R.id.imgBtnPassword)).setOnClickListener(this.togglePasswordListener);
        ((ImageButton) this.findCachedView(R.id.imgBtnPasswordConfirm)).setOnClickListener(this.toggleConfirmPasswordListener);
        ((Button) this.findCachedView(R.id.btnRegister)).setOnClickListener(this.registerClickListener);
        ((TextView) this.findCachedView(R.id.tvEditBirthday)).setOnClickListener(this.birthdayClickListener);
        ((EditText) this.findCachedView(R.id.etNickName)).addTextChangedListener(this.nicknameWatcher);

        EditText etAccount = (EditText) this.findCachedView(R.id.etAccount);
        // Account and nickname share a focus listener taken from ChannelCache, while the two
        // password fields use this activity's own listeners.
        etAccount.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());

        EditText etNickName = (EditText) this.findCachedView(R.id.etNickName);
        etNickName.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());

        EditText etPassword = (EditText) this.findCachedView(R.id.etPassword);
        etPassword.setOnFocusChangeListener(this.passwordFocusListener);

        EditText etConfirmPassword = (EditText) this.findCachedView(R.id.etConfirmPassword);
        etConfirmPassword.setOnFocusChangeListener(this.confirmPasswordFocusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check stops a repeated onResume from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The analytics instance may be unset, so the screen name is reported only when the holder
        // has one.
        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        if (analytics != null) {
            analytics.setCurrentScreen(this, "註冊頁", this.getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, this paused screen no longer receives ResultMemberReg events, because
        // the subscriber is not marked sticky.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the toast and the view changes below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultMemberReg(ResultMemberReg notify) {
        if (notify.checkSuccess()) {
            CustomToast.Companion.makeWithResId(this, R.string.toast_register_success, Toast.LENGTH_SHORT).show();
            // The home-tab event is posted sticky, so a subscriber that registers after this
            // activity finishes still receives it.
            EventBus.getDefault().postSticky(new FragmentTargetEvent(AppConfig2.MainTab.Home));
            this.finish();
            return;
        }

        // Highlight the field the error code refers to
        String code = notify.getErrCode();
        // A null code, or any code other than the two cases below, leaves the form unchanged.
        if (code != null) {
            switch (code) {
                // U0002 marks the account field and U0003 the nickname field, each with the red
                // frame and focus.
                case "U0002": {
                    EditText etAccount = (EditText) this.findCachedView(R.id.etAccount);
                    etAccount.setBackground(ContextCompat.getDrawable(this, R.drawable.red_round_corner_frame));
                    ((EditText) this.findCachedView(R.id.etAccount)).requestFocus();
                    break;
                }
                case "U0003": {
                    EditText etNickName = (EditText) this.findCachedView(R.id.etNickName);
                    etNickName.setBackground(ContextCompat.getDrawable(this, R.drawable.red_round_corner_frame));
                    ((EditText) this.findCachedView(R.id.etNickName)).requestFocus();
                    break;
                }
                default:
                    return;
            }
        }
    }
}
