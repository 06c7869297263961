/*
 * Dialog button handler that closes the dialog, clears the stored session, returns to MainActivity
 * on its member tab and shows a short logout toast.
 */
package app.base.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.common.AppConfig2;
import app.forum.ui.CustomToast;

import com.calvadex.blforum.MainActivity;
import com.calvadex.blforum.R;
import com.calvadex.blforum.core.BaseActivity;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public LogoutClickListener(BaseActivity activity){
            this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UserSession.INSTANCE.logout();

        Intent intent = new Intent(activity, MainActivity.class);
        // Finishes the activities above MainActivity, which is then started again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra holds the MainTab value Member, which the receiving activity reads under the
        // same "ExtraSwitchFragment" key.
        intent.putExtra("ExtraSwitchFragment", AppConfig2.MainTab.Member);
        activity.startActivity(intent);
        // The toast uses the calling activity as its context and is shown after startActivity has
        // been called.
        CustomToast.Companion.makeWithResId(activity, R.string.toast_log_out, Toast.LENGTH_SHORT).show();
    }

}
