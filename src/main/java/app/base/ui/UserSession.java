/*
 * Keeps the signed-in member's state in SharedPref under three keys: the login flag, the member
 * info and the permit, each read fresh on every call. Loading the class checks that state, and
 * refreshTokenIfNeeded starts a token refresh when today's day stamp differs from the stored one,
 * guarded by the static refreshing flag.
 */
package app.base.ui;

import app.forum.task.MemberInfoTask;
import app.forum.task.RefreshTokenTask;

import android.content.SharedPreferences;

import com.calvadex.blforum.data.model.MemberInfo;
import com.calvadex.blforum.data.model.MemberLogin;
import com.calvadex.blforum.data.model.MemberPermit;

import java.util.Calendar;

public final class UserSession {
    public static final UserSession INSTANCE;

    /**
     * Set true when refreshTokenIfNeeded submits a task; while true that method does nothing,
     * until setRefreshing(false) is called.
     */
    public static boolean refreshing;

    static {
        INSTANCE = new UserSession();
        // On class load, a logged-in flag with no readable member info submits a member-info
        // request and, when a permit exists, a token refresh with its access token.
        if (INSTANCE.isLoggedIn() && INSTANCE.getUserInfo() == null) {
            new MemberInfoTask().submit();
            MemberPermit permit = INSTANCE.getPermit();
            if (permit != null) {
                new RefreshTokenTask(permit.getAccessToken()).submit();
            }
        }
    }

    /**
     * Writes info and permit before setting the flag, each as its own apply; a null info or permit
     * from loginInfo is stored as JSON null.
     */
    public final void saveLogin(MemberLogin loginInfo) {
        if (loginInfo == null) {
            throw null;
        }
        SharedPref pref = SharedPref.Companion.getInstance();
        pref.putObject("BLUserInfo", loginInfo.getUserInfo());
        pref.putObject("BLUserPermit", loginInfo.getPermit());
        pref.putBoolean("BLIsLogin", true);
    }

    public final void saveUserInfo(MemberInfo userInfo) {
        if (userInfo == null) {
            throw null;
        }

        SharedPref pref = SharedPref.Companion.getInstance();
        pref.putObject("BLUserInfo", userInfo);
    }

    /**
     * Reads only the flag, so it can be true while getUserInfo or getPermit return null.
     */
    public final boolean isLoggedIn() {
        SharedPref pref = SharedPref.Companion.getInstance();
        return pref.prefs.getBoolean("BLIsLogin", false);
    }

    public final MemberInfo getUserInfo() {
        return SharedPref.Companion.getInstance().getObject("BLUserInfo", MemberInfo.class);
    }

    public final MemberPermit getPermit() {
        SharedPref pref = SharedPref.Companion.getInstance();
        return pref.getObject("BLUserPermit", MemberPermit.class);
    }

    public final void logout() {
        SharedPref pref = SharedPref.Companion.getInstance();
        pref.remove("BLUserInfo");
        pref.remove("BLUserPermit");
        pref.putBoolean("BLIsLogin", false);
    }

    // Refreshes the access token when the rough day number differs from the stored one.
    public final void refreshTokenIfNeeded() {
        if (!refreshing) {
            MemberPermit permit = getPermit();
            String accessToken;
            if (permit != null) {
                accessToken = permit.getAccessToken();
            } else {
                accessToken = null;
            }

            if (accessToken != null && accessToken.length() != 0) {
                Calendar current = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH; for
                // example month index 2, day 15 adds 3*30+15 = 105 to year*365.
                int dayStamp = current.get(1) * 365 + (current.get(2) + 1) * 30 + current.get(5);
                SharedPref pref = SharedPref.Companion.getInstance();
                // Defaults to 0, so the first call that has a token always refreshes.
                int preValue = pref.prefs.getInt("BLLastLoginTime", 0);
                int offset = dayStamp - preValue;
                if (offset != 0) {
                    refreshing = true;
                    new RefreshTokenTask(accessToken).submit();
                    pref = SharedPref.Companion.getInstance();
                    SharedPreferences prefs = pref.prefs;
                    String key = "BLLastLoginTime";
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt(key, dayStamp).apply();
                }
            }
        }
    }

    public final void setRefreshing(boolean value) {
        refreshing = value;
    }
}
