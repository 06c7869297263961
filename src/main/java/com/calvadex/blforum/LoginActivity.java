/*
 * Runs the login form. It caches view lookups, keeps the login button enabled only while both
 * account and password hold text, and wires six ActionClickListener instances to the screen's
 * controls. It closes with RESULT_OK and an ExtraLoginSuccess extra when a ResultMemberLogin event
 * reports success, or when a session already exists on resume. It registers with the default
 * EventBus in onResume and unregisters in onPause, so events posted between those calls reach no
 * handler here.
 */
package com.calvadex.blforum;

import app.base.ui.UserSession;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.forum.ui.CustomToast;
import app.net.result.ResultMemberLogin;
import app.util.text.StringHelper;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calvadex.blforum.core.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class LoginActivity extends BaseActivity {

    /**
     * Shared by both text fields, so an edit to either one re-evaluates the pair; for example,
     * account "a" with an empty password leaves the button disabled.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            Button btnLogin = (Button) getCachedView(R.id.btnLogin);
            Intrinsics.checkNotNullExpressionValue(btnLogin, "btnLogin");
            // The button is enabled only when StringHelper.textEquals reports that neither field
            // equals the empty string.
            btnLogin.setEnabled(!StringHelper.textEquals((EditText) getCachedView(R.id.etAccount), "etAccount", "") && !StringHelper.textEquals((EditText) getCachedView(R.id.etPassword), "etPassword", ""));
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    };

    /**
     * Each listener carries a fixed action code that ActionClickListener maps to its behaviour;
     * the code must match the control it is attached to in onCreate.
     */
    public final View.OnClickListener settingClickListener = new ActionClickListener(5, this);
    public final View.OnClickListener passwordEyeClickListener = new ActionClickListener(1, this);
    public final View.OnClickListener forgetPasswordClickListener = new ActionClickListener(2, this);
    public final View.OnClickListener loginClickListener = new ActionClickListener(3, this);
    public final View.OnClickListener closeClickListener = new ActionClickListener(0, this);
    public final View.OnClickListener registerClickListener = new ActionClickListener(4, this);

    /**
     * Checks the account first, then the password. Only the first empty field gets the red frame
     * drawable, and the method returns true. With both filled it returns false and changes
     * nothing. For example, if both are empty, only etAccount is marked.
     */
    public static final boolean highlightEmptyField(LoginActivity loginActivity) {
        boolean z;
        EditText etAccount = (EditText) loginActivity.getCachedView(R.id.etAccount);
        Intrinsics.checkNotNullExpressionValue(etAccount, "etAccount");
        int length = etAccount.getText().length();
        if (length == 0) {
            z = true;
        } else {
            z = false;
        }
        // The name and id default to the account field. They switch to the password field only
        // when the account has text but the password is empty.
        String str = "etAccount";
        int emptyFieldId = R.id.etAccount;
        if (!z) {
            EditText etPassword = (EditText) loginActivity.getCachedView(R.id.etPassword);
            Intrinsics.checkNotNullExpressionValue(etPassword, "etPassword");
            Editable passwordText = etPassword.getText();
            Intrinsics.checkNotNullExpressionValue(passwordText, "etPassword.text");
            if (passwordText.length() == 0) {
                str = "etPassword";
                emptyFieldId = R.id.etPassword;
            } else {
                return false;
            }
        }
        EditText emptyEditText = (EditText) loginActivity.getCachedView(emptyFieldId);
        Intrinsics.checkNotNullExpressionValue(emptyEditText, str);
        emptyEditText.setBackground(ContextCompat.getDrawable(loginActivity, R.drawable.red_round_corner_frame));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultMemberLogin(ResultMemberLogin resultMemberLogin) {
        String str = "notify";
        // A null event skips both branches and reaches checkNotNullParameter, which throws for the
        // null notify argument.
        if (resultMemberLogin != null) {
            if (resultMemberLogin.checkSuccess()) {
                CustomToast.Companion.makeWithResId(this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                // The extra goes onto this activity's own launching intent, which is then returned
                // as the result data so the caller can read ExtraLoginSuccess.
                getIntent().putExtra("ExtraLoginSuccess", true);
                setResult(RESULT_OK, getIntent());
                finish();
                return;
            }
            // On failure the screen stays open and both fields are cleared for a new attempt.
            EditText etAccount = (EditText) getCachedView(R.id.etAccount);
            Intrinsics.checkNotNullExpressionValue(etAccount, "etAccount");
            StringHelper.clearText(etAccount, "etAccount");
            EditText etPassword = (EditText) getCachedView(R.id.etPassword);
            Intrinsics.checkNotNullExpressionValue(etPassword, "etPassword");
            StringHelper.clearText(etPassword, "etPassword");
            return;
        }
        Intrinsics.checkNotNullParameter(resultMemberLogin, str);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps EventBus from throwing on a duplicate register if onResume runs again
        // while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A session that already exists closes the screen with RESULT_OK, as after a
        // successful login.
        if (UserSession.INSTANCE.isLoggedIn()) {
            getIntent().putExtra("ExtraLoginSuccess", true);
            setResult(RESULT_OK, getIntent());
            finish();
        }
        // finish() does not end this method, so the screen view is still reported even when an
        // existing session just closed the activity; when AnalyticsHolder.analytics is null,
        // nothing is reported.
        FirebaseAnalytics firebaseAnalytics = AnalyticsHolder.analytics;
        if (firebaseAnalytics != null) {
            String simpleName = getClass().getSimpleName();
            Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
            firebaseAnalytics.setCurrentScreen(this, "登入頁", simpleName);
        }
    }

    /**
     * Created lazily on first lookup and never cleared, so each found view is resolved by
     * findViewById once per activity instance.
     */
    public HashMap viewCache;

    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(i);
        // A cached null counts as a miss, so an id missing from the layout is looked up again on
        // every call.
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views are fetched only after the layout is set, because lookups before setContentView
        // would find nothing.
        setContentView(R.layout.layout_log_in);
        setupTransparentStatusBar();
        ImageButton btnClose = (ImageButton) getCachedView(R.id.btnClose);
        Intrinsics.checkNotNullExpressionValue(btnClose, "btnClose");
        btnClose.setVisibility(View.VISIBLE);
        EditText etAccount = (EditText) getCachedView(R.id.etAccount);
        Intrinsics.checkNotNullExpressionValue(etAccount, "etAccount");
        // Both fields share the one focus listener taken from ChannelCache.
        etAccount.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());
        EditText etPassword = (EditText) getCachedView(R.id.etPassword);
        Intrinsics.checkNotNullExpressionValue(etPassword, "etPassword");
        etPassword.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());
        ((EditText) getCachedView(R.id.etAccount)).addTextChangedListener(this.inputWatcher);
        ((EditText) getCachedView(R.id.etPassword)).addTextChangedListener(this.inputWatcher);
        ((ImageButton) getCachedView(R.id.btnSetting)).setOnClickListener(this.settingClickListener);
        ((ImageButton) getCachedView(R.id.imgBtnPasswordEye)).setOnClickListener(this.passwordEyeClickListener);
        ((TextView) getCachedView(R.id.tvForgetPassword)).setOnClickListener(this.forgetPasswordClickListener);
        ((Button) getCachedView(R.id.btnLogin)).setOnClickListener(this.loginClickListener);
        ((ImageButton) getCachedView(R.id.btnClose)).setOnClickListener(this.closeClickListener);
        ((TextView) getCachedView(R.id.tvRegister)).setOnClickListener(this.registerClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume; the guard avoids unregistering a subscriber that
        // is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
