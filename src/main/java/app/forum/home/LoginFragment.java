/*
 * Login screen that wires five LoginClickHandler instances to its buttons and gives both input
 * fields the shared focus listener from ChannelCache. While resumed it is registered with EventBus
 * and reports its screen name. A successful ResultMemberLogin shows a toast and posts a
 * FragmentTargetEvent for the home tab, while a failed one clears both fields. markEmptyFields is
 * the check the login button runs before sending credentials.
 */
package app.forum.home;

import app.base.ui.BaseTabFragment;
import app.common.AppConfig2;
import app.forum.shared.AnalyticsHolder;
import app.forum.shared.ChannelCache;
import app.forum.ui.CustomToast;
import app.net.event.FragmentTargetEvent;
import app.net.result.ResultMemberLogin;
import app.util.text.StringHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calvadex.blforum.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class LoginFragment extends BaseTabFragment {
    // 點擊設定按鈕
    public final View.OnClickListener settingClick = new LoginClickHandler(4, this);

    // 點擊登入按鈕
    public final View.OnClickListener loginClick = new LoginClickHandler(2, this);

    // 點擊密碼的小眼睛
    public final View.OnClickListener passwordEyeClick = new LoginClickHandler(0, this);

    // 點擊忘記密碼
    public final View.OnClickListener forgetClick = new LoginClickHandler(1, this);

    public final View.OnClickListener registerClick = new LoginClickHandler(3, this);

    @Override
    public void onPause() {
        super.onPause();
        // onResultMemberLogin is not sticky, so a login result posted while paused is never
        // delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register runs only while isRegistered is false, so repeated onResume calls don't stack up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The screen name is the fixed string "登入頁", reported on each resume while attached to an
        // activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FirebaseAnalytics analytics = AnalyticsHolder.analytics;
            if (analytics != null) {
                analytics.setCurrentScreen(activity, "登入頁", activity.getClass().getSimpleName());
            }
        }
    }

    // Event: 登入結果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultMemberLogin(ResultMemberLogin result) {
        // Both paths run on the main thread as the subscription requests.
        if (result.checkSuccess()) {
            CustomToast.Companion companion = CustomToast.Companion;
            Context context = this.getContext();
            // Once the fragment is detached getContext returns null, and this branch throws
            // instead of showing the toast.
            if (context == null) {
                throw new NullPointerException();
            }
            companion.makeWithResId(context, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
            // Asks the receiver of FragmentTargetEvent to move to the Home tab after a successful
            // login.
            EventBus.getDefault().post(new FragmentTargetEvent(AppConfig2.MainTab.Home));
        } else {
            // On failure both the account and password fields are cleared.
            EditText etAccount = (EditText) this.findChildView(R.id.etAccount);
            StringHelper.clearText(etAccount, "etAccount");
            EditText etPassword = (EditText) this.findChildView(R.id.etPassword);
            StringHelper.clearText(etPassword, "etPassword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_log_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 輸入框焦點監聽
        EditText etAccount = (EditText) this.findChildView(R.id.etAccount);
        // One focus listener instance is shared by both fields.
        etAccount.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());
        EditText etPassword = (EditText) this.findChildView(R.id.etPassword);
        etPassword.setOnFocusChangeListener(ChannelCache.instance.getFocusListener());
        // 按鈕監聽
        ImageButton btnSetting = (ImageButton) this.findChildView(R.id.btnSetting);  // 設定按鈕
        ImageButton imgBtnPasswordEye = (ImageButton) this.findChildView(R.id.imgBtnPasswordEye);    // 密碼顯示
        TextView tvForgetPassword = (TextView) this.findChildView(R.id.tvForgetPassword);
        Button btnLogin = (Button) this.findChildView(R.id.btnLogin);
        TextView tvRegister = (TextView) this.findChildView(R.id.tvRegister);
        // Each control gets the handler whose type matches its action.
        btnSetting.setOnClickListener(this.settingClick);
        imgBtnPasswordEye.setOnClickListener(this.passwordEyeClick);
        tvForgetPassword.setOnClickListener(this.forgetClick);
        btnLogin.setOnClickListener(this.loginClick);
        tvRegister.setOnClickListener(this.registerClick);
    }

    @Override
    public void clearViewCache() {
        // Drops views from the destroyed hierarchy so later lookups fetch fresh ones.
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks a view up once and caches it by id. Returns null while getView() has no root. A null lookup
     * result is stored but is not treated as a hit, so that id is searched again on the next call.
     */
    public View findChildView(int id) {
        if (this.cachedViews == null) {
            // Created lazily on the first lookup.
            this.cachedViews = new HashMap();
        }

        View cached = (View) this.cachedViews.get(id);
        View view = cached;
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            HashMap cache = this.cachedViews;
            Integer key = id;
            cache.put(key, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view is gone, so cached children would otherwise point at dead views.
        this.clearViewCache();
    }

    /**
     * Maps Integer view ids to views; null until findChildView first runs.
     */
    public HashMap cachedViews;

    /**
     * 判斷登入帳號密碼是否為空&設置對應的提示
     */
    public static final boolean markEmptyFields(LoginFragment fragment)
    {
        // The account is checked first and, if empty, the password is not checked at all: with
        // both empty only the account frame turns red and the result is true.
        EditText etAccount = (EditText) fragment.findChildView(R.id.etAccount);
        CharSequence accountText = etAccount.getText();
        // Only length 0 counts as empty, so a field holding spaces passes.
        if (accountText.length() == 0) {
            Context context = fragment.getContext();
            // Without a context the red frame is skipped but true is still returned.
            if (context != null) {
                EditText etAccountV = (EditText) fragment.findChildView(R.id.etAccount);
                etAccountV.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_corner_frame));
            }
        } else {
            EditText etPassword = (EditText) fragment.findChildView(R.id.etPassword);
            CharSequence passwordText = etPassword.getText();
            if (passwordText.length() == 0) {
                Context context = fragment.getContext();
                if (context != null) {
                    EditText etPasswordV = (EditText) fragment.findChildView(R.id.etPassword);
                    etPasswordV.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_corner_frame));
                }
            } else {
                // The only path that returns false: both fields hold text. A red frame set by an
                // earlier failed check is not reset here.
                return false;
            }
        }
        return true;
    }
}
