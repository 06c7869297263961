/*
 * Common base for activities that checks the login session on every resume, offers keyboard and
 * status bar helpers, and reacts to EventBus events on the main thread. An ErrorEvent code is
 * mapped either to a short toast or, for a few codes, to a dialog that keeps the user from
 * continuing until they confirm. A TaskEvent stores the failed ApiTask in retryRequest and shows a
 * non-cancelable dialog whose retry button resubmits that task through TaskExecutor. The
 * @Subscribe methods only receive events once the activity is registered with an EventBus, which
 * this class does not do itself.
 */
package com.calvadex.blforum.core;

import app.net.ApiTask;
import app.net.TaskExecutor;
import app.net.event.ErrorEvent;
import app.net.event.TaskEvent;
import app.base.ui.LoginClickListener;
import app.base.ui.LogoutClickListener;
import app.base.ui.UserSession;
import app.forum.ui.CustomToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.calvadex.blforum.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供一些通用方法的抽象類別。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the last task reported by onNotifyInternetError; each later TaskEvent overwrites it,
     * so a retry always resubmits the most recent failure.
     */
    public ApiTask retryRequest;
    /**
     * Reads retryRequest when the button is clicked, not when the dialog is built, so every retry
     * dialog from this activity resubmits whatever task was stored last.
     */
    public final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // 重新執行上一次執行失敗的。
            TaskExecutor.Companion.getInstance().execute(BaseActivity.this.retryRequest);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the session token check
        // repeats each time the activity returns to the foreground.
        UserSession.INSTANCE.refreshTokenIfNeeded();
    }

    /**
     * 從 View 中收回虛擬鍵盤。
     *
     * @param view 代表所屬虛擬鍵盤的 View。
     */
    public final void hideKeyboard(View view) {
        // The service is type-checked rather than cast directly; if it is not an
        // InputMethodManager, the call quietly does nothing.
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager manager = systemService instanceof InputMethodManager
                ? (InputMethodManager) systemService : null;
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard for whichever view currently has focus, and does nothing when no view in
     * the window is focused.
     */
    public final void hideCurrentKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            hideKeyboard(currentFocus);
        }
    }

    /**
     * 試圖在 View 上顯示虛擬鍵盤。
     *
     * @param view 欲試圖顯示虛擬鍵盤的 View。
     */
    public final void showKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus; a view that cannot be
        // focused leaves the keyboard as it is.
        if (view.requestFocus()) {
            Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager manager = systemService instanceof InputMethodManager
                    ? (InputMethodManager) systemService : null;
            // If the manager is missing or showSoftInput returns false for the implicit request,
            // the code falls back to forcing the window's soft input state to always visible.
            if (manager == null || !manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Lets the window draw behind a fully transparent status bar (color 0) and sets the top bar
     * drawable as the window background, so that drawable shows through where the status bar sits.
     */
    public final void setupTransparentStatusBar() {
        int sdkInt = Build.VERSION.SDK_INT;
        Drawable topbarBg = ResourcesCompat.getDrawable(getResources(), R.drawable.topbar_bg, null);

        // This flag must be set for setStatusBarColor to have any effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(0);
        getWindow().setBackgroundDrawable(topbarBg);
    }

    // 在某些特定條件（登入 token 無效等）會通知所有繼承此類別的 Activity 作出一些動作。

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotifyApiErrorMsg(ErrorEvent notify) {
        // A null or unlisted code falls back to the default server error toast; U0006, U0008 and
        // U0009 show a dialog and return early, skipping the toast at the end.
        String errCode = notify.errCode;
        int messageId;
        if (errCode == null) {
            messageId = R.string.toast_server_error_default;
        } else {
            switch (errCode) {
                case "U0001":
                    messageId = R.string.toast_server_error_username_or_password_error; //wrong username or password
                    break;
                case "U0002":
                    messageId = R.string.toast_account_repeat; //account repeat
                    break;
                case "U0003":
                    messageId = R.string.toast_nickname_repeat; //nickname repeat
                    break;
                case "U0004":
                    messageId = R.string.toast_password_different; //password and repeat different
                    break;
                case "U0005":
                    messageId = R.string.toast_password_or_birthday_wrong; //wrong password or birthday
                    break;
                case "U0006":
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialog_msg_suggest_create_account)
                            .setPositiveButton(R.string.dialog_btn_ok, EmptyClickListener.INSTANCE)
                            .show(); //not find account
                    return;
                case "U0007":
                    messageId = R.string.toast_birth_cannot_edit; //cannot edit birthday
                    break;
                // The dialog cannot be cancelled, so the only way out is the confirm button, which
                // runs LogoutClickListener; U0009 below works the same way with
                // LoginClickListener.
                case "U0008":
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialog_msg_account_suspended)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dialog_btn_confirm, new LogoutClickListener(this)) //member close account
                            .show();
                    return;
                case "U0009":
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialog_msg_token_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dialog_btn_confirm, new LoginClickListener(this)) //member token failure
                            .show();
                    return;
                case "U0010":
                    messageId = R.string.toast_hide_already; //Member has hidden articles
                    break;
                case "U0011":
                    messageId = R.string.toast_remove_failed; //Member has been removed from the comments
                    break;
                case "U0012":
                    messageId = R.string.toast_birth_format_error; //Wrong birthday format
                    break;

                case "T0001":
                    messageId = R.string.toast_duplicate_report; //duplicate report
                    break;
                case "T0002":
                    messageId = R.string.toast_no_article; //no found article
                    break;
                case "T0003":
                    messageId = R.string.toast_no_channel; //no found channel
                    break;
                case "T0004":
                    messageId = R.string.toast_no_comment; //Not found comments
                    break;
                // Shows the same message as T0002.
                case "T0005":
                    messageId = R.string.toast_no_article; //no found article
                    break;
                case "T0006":
                    messageId = R.string.toast_no_content; //no content
                    break;

                case "E0003":
                    messageId = R.string.toast_server_parameter_error; //server parameter error
                    break;
                case "E0004":
                    messageId = R.string.toast_post_picture_failed; //Upload picture failed
                    break;

                default:
                    messageId = R.string.toast_server_error_default;
                    break;
            }
        }
        // Reached only by the branches that set messageId, and shows the chosen string resource as
        // a short CustomToast.
        CustomToast.Companion.makeWithResId(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread because it builds a dialog; each event replaces retryRequest and
     * opens another dialog, so repeated failures can leave several dialogs open that all retry the
     * latest task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotifyInternetError(TaskEvent notify) {
        // 將連線失敗的任務儲存下來。
        retryRequest = notify.task;

        // 通知用戶連線出現問題的對話框。
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_internet)
                .setMessage(R.string.dialog_msg_internet)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_btn_internet_retry, retryListener)
                .create()
                .show();
    }
}
