/*
 * Dialog button handler that closes the dialog, wipes the stored session through UserSession and
 * opens LoginActivity from the held activity.
 */
package app.base.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.calvadex.blforum.LoginActivity;
import com.calvadex.blforum.core.BaseActivity;

public final class LoginClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public LoginClickListener(BaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Logout runs before the login screen starts, so that screen opens with no stored member
        // info or permit.
        UserSession.INSTANCE.logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
