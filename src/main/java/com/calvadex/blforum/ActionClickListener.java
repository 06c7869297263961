/*
 * Routes clicks from the login screen to one of six behaviours chosen by the action code given at
 * construction: 0 finishes the activity, 1 toggles password visibility, 2, 4 and 5 start the
 * forgot-password, register and settings activities, and 3 checks and submits a login. Every
 * branch casts the target to LoginActivity. The eye and login branches read views through its
 * getCachedView map. The login branch uses the static highlightEmptyField check before it builds a
 * LoginTask.
 */
package com.calvadex.blforum;

import app.forum.task.LoginTask;
import app.forum.ui.CustomToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the login screen's buttons; {@code action} selects which button it serves.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Code from 0 to 5, set by LoginActivity when it builds each listener; it is final, so one
     * instance serves exactly one button.
     */
    public final int action;
    /**
     * Held as Object but cast to LoginActivity in every branch, so a target of any other type
     * fails with ClassCastException on click.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        // The nested checks act as a switch on action; each branch returns, so only one runs per
        // click.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                Intent intent = new Intent(((LoginActivity) this.target), SettingActivity.class);
                                ((LoginActivity) this.target).startActivity(intent);
                                return;
                            }
                            // Any action value outside 0 to 5 ends up here, and throwing null
                            // raises a NullPointerException.
                            throw null;
                        }
                        Intent intent = new Intent(((LoginActivity) this.target), RegisterActivity.class);
                        ((LoginActivity) this.target).startActivity(intent);
                        return;
                    }
                    // login
                    view.requestFocus();
                    // When account or password is empty, highlightEmptyField paints that field red
                    // and returns true; then only the failure toast is shown and nothing is
                    // submitted.
                    if (LoginActivity.highlightEmptyField((LoginActivity) target)) {
                        CustomToast.Companion companion = CustomToast.Companion;
                        Intrinsics.checkNotNullExpressionValue(view, "it");
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "it.context");
                        companion.makeWithResId(context, R.string.toast_login_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        EditText etAccount = (EditText) ((LoginActivity) target).getCachedView(R.id.etAccount);
                        Intrinsics.checkNotNullExpressionValue(etAccount, "etAccount");
                        String account = etAccount.getText().toString();

                        EditText etPassword = (EditText) ((LoginActivity) target).getCachedView(R.id.etPassword);
                        Intrinsics.checkNotNullExpressionValue(etPassword, "etPassword");
                        String password = etPassword.getText().toString();

                        // The task receives the text as read at this moment; LoginActivity handles
                        // results through its ResultMemberLogin subscriber.
                        LoginTask task = new LoginTask(account, password);
                        task.submit();
                        Button btnLogin = (Button) ((LoginActivity) target).getCachedView(R.id.btnLogin);
                        Intrinsics.checkNotNullExpressionValue(btnLogin, "btnLogin");
                        // Disabling the button blocks a second submit. The inputWatcher in
                        // LoginActivity sets it again on the next edit of either field.
                        btnLogin.setEnabled(false);
                    }
                    return;
                }
                Intent intent = new Intent(((LoginActivity) this.target), ForgetPasswordActivity.class);
                ((LoginActivity) this.target).startActivity(intent);
                return;
            } else {
                EditText etPassword = (EditText) ((LoginActivity) target).getCachedView(R.id.etPassword);
                Intrinsics.checkNotNullExpressionValue(etPassword, "etPassword");
                // Toggle example: a field whose type is 144 becomes 129 with the closed-eye icon;
                // a field at 129, or at any other type, becomes 144 with the open-eye icon.
                int inputType = etPassword.getInputType();
                int newInputType = 144;
                if (inputType == 144) {
                    ((ImageButton) ((LoginActivity) target).getCachedView(R.id.imgBtnPasswordEye)).setImageDrawable(((LoginActivity) target).getResources().getDrawable(R.drawable.ic_eye_close, null));
                    newInputType = 129;
                } else {
                    ((ImageButton) ((LoginActivity) target).getCachedView(R.id.imgBtnPasswordEye)).setImageDrawable(((LoginActivity) target).getResources().getDrawable(R.drawable.ic_eye_open, null));
                }
                etPassword.setInputType(newInputType);
                return;
            }
        } else {
            ((LoginActivity) this.target).finish();
            return;
        }
    }
}
