/*
 * Profile-editing screen that lets the signed-in member change their nickname and, only while no
 * birthday is on record, pick one. onCreate fills the fields from UserSession and wires the
 * listeners. The save listener validates the nickname and submits a ModifyInfoTask, and the reply
 * arrives as a ResultModifyNickName event on the main thread while the screen is between onResume
 * and onPause. Whether the birthday field is empty decides whether the picker is shown and which
 * birthday a save sends. Views are looked up through findCachedViewById, which remembers each
 * findViewById result.
 */
package com.calvadex.blforum;

import app.base.ui.UserSession;
import app.net.result.ResultModifyNickName;
import app.forum.task.ModifyInfoTask;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.forum.ui.CustomToast;
import app.common.AppConfig2;
import app.util.text.StringHelper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;

import com.calvadex.blforum.core.BaseActivity;
import com.calvadex.blforum.data.model.MemberInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class EditUserInfoActivity extends BaseActivity {

    /**
     * Lazily created map from view id to the View found for it; only findCachedViewById fills it.
     */
    public HashMap viewCache;
    /**
     * Birthday on record in dash form, such as 1990-05-07. The empty string means none, which
     * shows the picker and makes save read the picked date instead.
     */
    public String birthday = "";

    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
            finish();
        }
    };

    /**
     * Disables save first, so repeat taps do nothing until the nickname changes or a birthday is
     * picked. It then checks, in order, for an empty nickname, the nickname format, and which
     * birthday to send.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
            Button saveButton = (Button)EditUserInfoActivity.this.findCachedViewById(R.id.btnSave);
            saveButton.setEnabled(false);
            EditText nickNameView = (EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName);
            CharSequence nickName = nickNameView.getText();
            boolean notEmpty = nickName != null && nickName.length() != 0;
            if (!notEmpty) {
                // the trailing 4 is the default-argument mask of the toast factory
                CustomToast.Companion.makeWithResId(EditUserInfoActivity.this, R.string.toast_text_is_empty, Toast.LENGTH_SHORT).show();
                EditText highlightView = (EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName);
                highlightView.setBackground(ContextCompat.getDrawable(EditUserInfoActivity.this, R.drawable.red_round_corner_frame));
            } else {
                EditText formatView = (EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName);
                Editable nickNameText = formatView.getText();
                // Kotlin Regex.matches needs the whole text to match: 1 to 13 characters, each a
                // CJK ideograph from U+4E00 to U+9FA5, an ASCII letter, a digit or an underscore.
                // For example, "blue_cat7" passes, "blue cat" fails on the space, and a
                // 14-character name fails on length.
                if (!(new Regex("[\u4e00-\u9fa5_a-zA-Z0-9_]{1,13}")).matches(nickNameText)) {
                    CustomToast.Companion.makeWithResId(EditUserInfoActivity.this, R.string.toast_format_error, Toast.LENGTH_SHORT).show();
                    EditText errorView = (EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName);
                    errorView.setBackground(ContextCompat.getDrawable(EditUserInfoActivity.this, R.drawable.red_round_corner_frame));
                    ((EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName)).requestFocus();
                } else if (!Intrinsics.areEqual(EditUserInfoActivity.this.birthday, "")) {
                    String newNickName = StringHelper.readText((EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName), "etNickName");
                    EditUserInfoActivity activity = EditUserInfoActivity.this;
                    new ModifyInfoTask(newNickName, activity.birthday).submit();
                } else {
                    TextView editBirthdayView = (TextView)EditUserInfoActivity.this.findCachedViewById(R.id.tvEditBirthday);
                    // No birthday is on record and none was picked, so the birthday goes out empty
                    // with the nickname.
                    if (Intrinsics.areEqual(editBirthdayView.getText().toString(), "")) {
                        new ModifyInfoTask(StringHelper.readText((EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName), "etNickName"), "").submit();
                    } else {
                        (new AlertDialog.Builder(EditUserInfoActivity.this)).setMessage(R.string.dialog_msg_setting_birthday).setPositiveButton(R.string.dialog_btn_save_birthday, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                String nickName = StringHelper.readText((EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName), "etNickName");
                                TextView birthdayView = (TextView)EditUserInfoActivity.this.findCachedViewById(R.id.tvEditBirthday);
                                // The picker shows slashes but the task gets dashes, so 1990/05/07
                                // is sent as 1990-05-07, matching the stored format.
                                String _birthday = birthdayView.getText().toString().replace('/', '-');
                                new ModifyInfoTask(nickName, _birthday).submit();
                            }
                        }).setNegativeButton(R.string.dialog_btn_reset_birthday, EmptyDialogClickListener.INSTANCE).show();
                    }
                }

            }
        }
    };

    /**
     * Re-enables save, then opens a date picker whose chosen date is written into tvEditBirthday.
     * Nothing is stored in birthday until a server result carries it back.
     */
    public final View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
            Button saveButton = (Button)EditUserInfoActivity.this.findCachedViewById(R.id.btnSave);
            saveButton.setEnabled(true);
            Calendar defaultDate = Calendar.getInstance();
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the dialog opens on
            // the current date.
            DatePickerDialog dpd = new DatePickerDialog(EditUserInfoActivity.this, R.style.CustomDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker picker, int nYear, int nMonth, int nDay) {
                    // DatePicker months are zero-based, so May arrives as 4 and becomes 5 here.
                    int newMonth = nMonth + 1;
                    String yearText = String.valueOf(nYear);
                    // Month and day are zero-padded to two digits: picking 7 May 1990 gives
                    // "1990", "05" and "07", formatted as 1990/05/07.
                    String monthText = newMonth < 10 ? StringHelper.newBuilder("0").append(String.valueOf(newMonth)).toString() : String.valueOf(newMonth);
                    String dayText = nDay < 10 ? "0" + nDay : String.valueOf(nDay);
                    Object[] args = new Object[]{yearText, monthText, dayText};
                    String dateText = StringHelper.formatChecked(args, args.length, "%s/%s/%s", "java.lang.String.format(format, *args)");
                    TextView editBirthdayView = (TextView)EditUserInfoActivity.this.findCachedViewById(R.id.tvEditBirthday);
                    editBirthdayView.setText(dateText);
                }
            }, defaultDate.get(1), defaultDate.get(2), defaultDate.get(5));
            DatePicker datePicker = dpd.getDatePicker();
            // The upper bound is derived from today's date. The lower bound is a fixed default
            // from AppConfig2.
            datePicker.setMaxDate(AppConfig2.instance.maxDateFor(defaultDate));
            datePicker.setMinDate(AppConfig2.instance.minDefaultDate());
            // FOCUS_BLOCK_DESCENDANTS: the date can only be picked, not typed
            datePicker.setDescendantFocusability(393216);
            dpd.show();
        }
    };

    /**
     * Checks the nickname on every edit. Any change re-enables save, and non-empty text that fails
     * the same pattern as the save check gets a toast, a red frame and focus. An emptied field is
     * left for the save check to report.
     */
    public final TextWatcher nickNameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Button saveButton = (Button)EditUserInfoActivity.this.findCachedViewById(R.id.btnSave);
            saveButton.setEnabled(true);
            EditText nickNameView = (EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName);
            Editable nickNameText = nickNameView.getText();
            if (!(new Regex("[\u4e00-\u9fa5_a-zA-Z0-9_]{1,13}")).matches(nickNameText) && !StringHelper.textEquals((EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName), "etNickName", "")) {
                CustomToast.Companion.makeWithResId(EditUserInfoActivity.this, R.string.toast_format_error, Toast.LENGTH_SHORT).show();
                EditText errorView = (EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName);
                Drawable background = ContextCompat.getDrawable(EditUserInfoActivity.this, R.drawable.red_round_corner_frame);
                errorView.setBackground(background);
                ((EditText)EditUserInfoActivity.this.findCachedViewById(R.id.etNickName)).requestFocus();
            }
        }
    };

    /**
     * Runs on the main thread for each ResultModifyNickName posted while the screen is registered
     * in onResume.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onResultMemberModifyInfo(ResultModifyNickName result) {
        // On failure, only error code U0003 marks the nickname field with a red frame; other codes
        // change nothing here.
        if (!result.checkSuccess()) {
            String errCode = result.getErrCode();

            if(Intrinsics.areEqual(errCode, "U0003")){
                EditText nickNameView = (EditText)this.findCachedViewById(R.id.etNickName);
                Drawable background = ContextCompat.getDrawable(this, R.drawable.red_round_corner_frame);
                nickNameView.setBackground(background);
            }

        }
        // This block depends only on memberInfo being present, not on the success check above.
        if (result.memberInfo != null) {
            // A non-empty returned birthday becomes the one on record. The fixed label replaces
            // the note and the picker link, so the birthday can no longer be edited on this
            // screen.
            if (!Intrinsics.areEqual(result.memberInfo.getBirthday(), "")) {
                this.birthday = result.memberInfo.getBirthday();
                TextView view = (TextView)this.findCachedViewById(R.id.tvBirthday);
                view.setVisibility(View.VISIBLE);
                view = (TextView)this.findCachedViewById(R.id.tvBirthdayNote);
                view.setVisibility(View.GONE);
                view = (TextView)this.findCachedViewById(R.id.tvEditBirthday);
                view.setVisibility(View.GONE);
                view = (TextView)this.findCachedViewById(R.id.tvBirthday);
                view.setText(result.memberInfo.getBirthday().replace('-', '/'));
            }

            CustomToast.Companion.makeWithResId(this, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
            EditText nickNameView = (EditText)this.findCachedViewById(R.id.etNickName);
            // The pink frame replaces any red error frame left by validation.
            Drawable background = ContextCompat.getDrawable(this, R.drawable.pink_round_corner_frame);
            nickNameView.setBackground(background);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard stops repeated resumes from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        if (analytics != null) {
            // The screen name is reported to analytics only when the shared instance has been set.
            analytics.setCurrentScreen(this, "修改個人資料", this.getClass().getSimpleName());
        }
    }

    /**
     * Returns the view for id, calling findViewById only when the cache holds nothing for it. A
     * null result is stored too, so an id missing from the layout is looked up again on every
     * call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_user_info);
        this.setupTransparentStatusBar();
        ((ImageButton)this.findCachedViewById(R.id.imgBtnBack)).setOnClickListener(this.backClickListener);
        // Fields are filled only when the session has a user; otherwise they keep their layout
        // defaults, and only the nickname listeners and save are wired.
        MemberInfo info = UserSession.INSTANCE.getUserInfo();
        if (info != null) {
            TextView view = (TextView)this.findCachedViewById(R.id.tvAccount);
            view.setText(info.getUsername());
            ((EditText)this.findCachedViewById(R.id.etNickName)).setText(info.getNickname());
            // With a stored birthday, it is shown with slashes and the picker stays unwired;
            // without one, the note and the picker link are shown instead.
            if (!Intrinsics.areEqual(info.getBirthday(), "")) {
                this.birthday = info.getBirthday();
                view = (TextView)this.findCachedViewById(R.id.tvBirthday);
                view.setText(info.getBirthday().replace('-', '/'));
            } else {
                view = (TextView)this.findCachedViewById(R.id.tvBirthday);
                view.setVisibility(View.GONE);
                view = (TextView)this.findCachedViewById(R.id.tvBirthdayNote);
                view.setVisibility(View.VISIBLE);
                view = (TextView)this.findCachedViewById(R.id.tvEditBirthday);
                view.setVisibility(View.VISIBLE);
                ((TextView)this.findCachedViewById(R.id.tvEditBirthday)).setOnClickListener(this.birthdayClickListener);
            }
        }

        EditText nickNameView = (EditText)this.findCachedViewById(R.id.etNickName);
        // Focus handling for the nickname comes from the shared ChannelCache listener.
        nickNameView.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());
        ((EditText)this.findCachedViewById(R.id.etNickName)).addTextChangedListener(this.nickNameWatcher);
        ((Button)this.findCachedViewById(R.id.btnSave)).setOnClickListener(this.saveClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means results that arrive while the screen is paused are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
