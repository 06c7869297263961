/*
 * Handles every clickable control on the login screen through one class whose type picks the
 * action: 0 toggles password visibility, 1 opens the forgot-password screen for a result, 2
 * validates and submits a login, 3 opens registration and 4 opens settings. owner is kept as an
 * Object and cast to LoginFragment in every branch, so it must be a LoginFragment.
 */
package app.forum.home;

import app.forum.task.LoginTask;
import app.forum.ui.CustomToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calvadex.blforum.ForgetPasswordActivity;
import com.calvadex.blforum.R;
import com.calvadex.blforum.RegisterActivity;
import com.calvadex.blforum.SettingActivity;

public final class LoginClickHandler implements View.OnClickListener {
    /**
     * Fixed at construction; any value outside 0 to 4 makes every click throw
     * NullPointerException.
     */
    public final int type;

    public final Object owner;

    // Constructor

    public LoginClickHandler(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    // Override::View

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {   // 顯示密碼小眼睛
                EditText etPassword = (EditText) ((LoginFragment) this.owner).findChildView(R.id.etPassword);

                // Flips between input types 144 and 129 and swaps the eye icon to match; any
                // current type other than 144 switches to 144.
                int inputType = etPassword.getInputType();
                if (inputType == 144) {
                    ImageButton imgBtnPasswordEye = (ImageButton) ((LoginFragment) this.owner).findChildView(R.id.imgBtnPasswordEye);
                    imgBtnPasswordEye.setImageDrawable(((LoginFragment) this.owner).getResources().getDrawable(R.drawable.ic_eye_close, null));
                    inputType = 129;
                } else {
                    ImageButton imgBtnPasswordEyeV = (ImageButton) ((LoginFragment) this.owner).findChildView(R.id.imgBtnPasswordEye);
                    imgBtnPasswordEyeV.setImageDrawable(((LoginFragment) this.owner).getResources().getDrawable(R.drawable.ic_eye_open, null));
                    inputType = 144;
                }
                etPassword.setInputType(inputType);
                return;
            }
            case 1: {   // 前往忘記密碼頁面
                // 前往忘記密碼的頁面
                Context context = ((LoginFragment) this.owner).getContext();
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                ((LoginFragment) this.owner).startActivityForResult(intent, 222);
                return;
            }
            case 2: { // 登入按鈕
                // 取得鍵盤焦點
                view.requestFocus();
                // 檢查帳號跟密碼欄位是否為空
                boolean states = LoginFragment.markEmptyFields((LoginFragment) this.owner);
                // markEmptyFields returns true when either field is empty, and then only a toast
                // is shown and no login is sent.
                if (states) {
                    // 有1個以上為空
                    CustomToast.Companion companion = CustomToast.Companion;
                    Context context = view.getContext();
                    companion.makeWithResId(context, R.string.toast_login_fail, Toast.LENGTH_SHORT).show();
                } else {
                    // 兩個欄位都有輸入值
                    EditText etAccount = (EditText) ((LoginFragment) this.owner).findChildView(R.id.etAccount);
                    String accountV = etAccount.getText().toString();
                    EditText etPassword = (EditText) ((LoginFragment) this.owner).findChildView(R.id.etPassword);
                    String passwordV = etPassword.getText().toString();
                    // 登入帳號
                    LoginTask loginTask = new LoginTask(accountV, passwordV);
                    loginTask.submit();
                }
                return;
            }
            case 3: {
                Context context = ((LoginFragment) this.owner).getContext();
                Intent intent = new Intent(context, RegisterActivity.class);
                ((LoginFragment) this.owner).startActivity(intent);
                return;
            }
            case 4: {
                Context context = ((LoginFragment) this.owner).getContext();
                Intent intent = new Intent(context, SettingActivity.class);
                ((LoginFragment) this.owner).startActivity(intent);
                return;
            }
            default:
                // Reached only for a type outside 0 to 4.
                throw new NullPointerException();
        }
    }
}
