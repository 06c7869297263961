/*
 * Drives the account flows end to end against the local ForumServer. Each test launches the app
 * through the splash, clicks and types on real views, then runs the main looper until a toast,
 * dialog, fragment or list size appears. Members are registered directly through the server's API
 * under fresh names, so tests don't depend on each other's accounts. The helpers wrap typing,
 * tapping only enabled buttons, date picking, dialog buttons, a finger pull, and the pause and
 * resume an activity goes through when another opens over it.
 */
package com.calvadex.blforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.SharedPref;
import app.base.ui.UserSession;
import app.forum.home.HomeFragment;
import app.forum.home.LoginFragment;
import app.forum.home.MemberFragment;

import forumserver.WireCrypto;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Logging in, the account screens and the session upkeep. */
public class AccountTest extends AppTestBase {
    /**
     * The password of every member that member() registers; logIn callers and the password-change
     * tests rely on it.
     */
    private static final String PWD = "pass1234";
    /**
     * The background resource that screens put on a field they reject; frame() returns the same
     * kind of id for comparison.
     */
    private static final int RED = R.drawable.red_round_corner_frame;

    /**
     * Without a session the Member tab shows the login form. A known account then gets the success
     * toast, Home, and a live session.
     */
    @Test
    public void logInFromTheMemberTab() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        assertTrue(shown(main) instanceof LoginFragment);
        EditText password = main.findViewById(R.id.etPassword);
        click(main, R.id.imgBtnPasswordEye);
        // The eye button switches the password field to another input type, and a second press
        // brings back the first.
        assertEquals(144, password.getInputType());
        click(main, R.id.imgBtnPasswordEye);
        assertEquals(129, password.getInputType());
        type(main, R.id.etAccount, "demo");
        type(main, R.id.etPassword, "demo1234");
        tap(main, R.id.btnLogin);
        waitToast(R.string.toast_login_success);
        waitUntil("Home", () -> shown(main) instanceof HomeFragment);
        assertTrue(UserSession.INSTANCE.isLoggedIn());
    }

    /**
     * Fields are checked in order: an empty account is flagged first, then an empty password, each
     * with the red frame and the generic failure toast.
     */
    @Test
    public void logInRefusesEmptyFieldsAndWrongCredentials() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        tap(main, R.id.btnLogin);
        waitToast(R.string.toast_login_fail);
        assertEquals(RED, frame(main, R.id.etAccount));
        type(main, R.id.etAccount, "demo");
        tap(main, R.id.btnLogin);
        waitToast(R.string.toast_login_fail);
        assertEquals(RED, frame(main, R.id.etPassword));
        type(main, R.id.etPassword, "wrong123");
        tap(main, R.id.btnLogin);
        // The wrong-password answer also empties the account field.
        waitToast(R.string.toast_server_error_username_or_password_error);
        assertEquals("", text(main, R.id.etAccount));
        // A freshly made name is not registered, so the server's unknown-account answer leads to
        // the dialog suggesting to create an account, and no session starts.
        type(main, R.id.etAccount, "nobody" + unique());
        type(main, R.id.etPassword, PWD);
        tap(main, R.id.btnLogin);
        waitDialog(R.string.dialog_msg_suggest_create_account);
        assertFalse(UserSession.INSTANCE.isLoggedIn());
    }

    /**
     * Registering opens its own activity. With no birthday picked, a hint dialog comes first and
     * its positive button goes on with registering. The register screen finishes with a session,
     * and the main screen shows Home once resumed.
     */
    @Test
    public void registerLogsInAndShowsHome() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        click(main, R.id.tvRegister);
        RegisterActivity register = follow(main);
        // Opening RegisterActivity would pause the main screen; the test does it by hand and
        // resumes it after registering.
        pause(main);
        String name = "r" + unique();
        type(register, R.id.etAccount, name);
        type(register, R.id.etNickName, name);
        type(register, R.id.etPassword, PWD);
        type(register, R.id.etConfirmPassword, PWD);
        tap(register, R.id.btnRegister);
        waitDialog(R.string.dialog_msg_no_birthday_hint);
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_register_success);
        assertTrue(register.isFinishing());
        assertTrue(UserSession.INSTANCE.isLoggedIn());
        resume(main);
        waitUntil("Home", () -> shown(main) instanceof HomeFragment);
    }

    /**
     * Each refusal leaves the screen open, so the faults can be fixed one at a time in the same
     * activity.
     */
    @Test
    public void registerRefusesABadNicknameDifferentPasswordsAndATakenAccount() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        click(main, R.id.tvRegister);
        RegisterActivity register = follow(main);
        type(register, R.id.etAccount, "demo");
        type(register, R.id.etNickName, "bad name!");
        // The nickname rule is checked as soon as text is set, before any tap.
        waitToast(R.string.toast_format_error);
        tap(register, R.id.btnRegister);
        waitToast(R.string.toast_format_error);
        assertEquals(RED, frame(register, R.id.etNickName));
        type(register, R.id.etNickName, "n" + unique());
        type(register, R.id.etPassword, PWD);
        type(register, R.id.etConfirmPassword, "other123");
        tap(register, R.id.btnRegister);
        waitToast(R.string.toast_password_different);
        // A password mismatch empties the password field.
        assertEquals("", text(register, R.id.etPassword));
        type(register, R.id.etPassword, PWD);
        type(register, R.id.etConfirmPassword, PWD);
        // A valid birthday and matching passwords leave the already-taken account as the only
        // fault.
        pickDate(register, R.id.tvEditBirthday, 1990, 5, 6);
        tap(register, R.id.btnRegister);
        waitToast(R.string.toast_account_repeat);
        assertEquals(RED, frame(register, R.id.etAccount));
        assertFalse(register.isFinishing());
    }

    /**
     * Step one matches the account and birthday, and step two reveals the reset layout and
     * retitles the screen. After saving, the screen finishes and the new password logs in through
     * the UI.
     */
    @Test
    public void forgottenPasswordInTwoSteps() throws Exception {
        String[] m = member("1991-02-03");
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        click(main, R.id.tvForgetPassword);
        ForgetPasswordActivity forget = follow(main);
        type(forget, R.id.etAccount, m[0]);
        pickDate(forget, R.id.tvEditBirthday, 1991, 2, 3);
        // The picked date is shown with slashes and zero-padded month and day.
        assertEquals("1991/02/03", text(forget, R.id.tvEditBirthday));
        tap(forget, R.id.btnNext);
        waitUntil("step 2", () -> forget.findViewById(R.id.layoutResetPassword).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.change_password_title), text(forget, R.id.tvForgetPasswordTitle));
        type(forget, R.id.etPassword, "newpass1");
        type(forget, R.id.etCheckPassword, "newpass2");
        tap(forget, R.id.btnResetPassword);
        waitToast(R.string.toast_password_different);
        // On a mismatch in this flow only the confirmation field is emptied.
        assertEquals("", text(forget, R.id.etCheckPassword));
        type(forget, R.id.etPassword, "newpass1");
        type(forget, R.id.etCheckPassword, "newpass1");
        tap(forget, R.id.btnResetPassword);
        waitToast(R.string.toast_save_success);
        assertTrue(forget.isFinishing());
        logIn(main, m[0], "newpass1");
    }

    /**
     * Without a birthday the Next button gets the empty-text toast and a red frame on the date
     * field, and nothing is sent.
     */
    @Test
    public void forgottenPasswordRefusesAnEmptyOrWrongBirthday() throws Exception {
        String[] m = member("1991-02-03");
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        click(main, R.id.tvForgetPassword);
        ForgetPasswordActivity forget = follow(main);
        type(forget, R.id.etAccount, m[0]);
        tap(forget, R.id.btnNext);
        waitToast(R.string.toast_text_is_empty);
        assertEquals(RED, frame(forget, R.id.tvEditBirthday));
        // One day after the registered 1991-02-03; the server refuses it, the account field is
        // emptied and step two stays hidden.
        pickDate(forget, R.id.tvEditBirthday, 1991, 2, 4);
        tap(forget, R.id.btnNext);
        waitToast(R.string.toast_password_or_birthday_wrong);
        assertEquals("", text(forget, R.id.etAccount));
        assertEquals(View.GONE, forget.findViewById(R.id.layoutResetPassword).getVisibility());
    }

    /**
     * A saved change empties the old-password field.
     */
    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        ResetPasswordActivity reset = openSetting(main, R.id.tvEditPassword);
        type(reset, R.id.etOldPassword, PWD);
        type(reset, R.id.etNewPassword, "changed1");
        type(reset, R.id.etCheckPassword, "changed1");
        tap(reset, R.id.btnSave);
        waitToast(R.string.toast_save_success);
        assertEquals("", text(reset, R.id.etOldPassword));
        // Checked straight against the server's login endpoint, bypassing the UI: a true result
        // means the new password took effect.
        assertTrue(api("/member/login", null, new JSONObject().put("username", m[0]).put("password", "changed1"))
                .getBoolean("result"));
    }

    /**
     * Mismatched new passwords are refused before anything is sent.
     */
    @Test
    public void changePasswordRefusesDifferentPasswordsAndAWrongOldOne() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        ResetPasswordActivity reset = openSetting(main, R.id.tvEditPassword);
        type(reset, R.id.etOldPassword, PWD);
        type(reset, R.id.etNewPassword, "changed1");
        type(reset, R.id.etCheckPassword, "changed2");
        tap(reset, R.id.btnSave);
        waitToast(R.string.toast_password_different);
        // This screen empties the new-password field on a mismatch, while the forgotten-password
        // screen empties the check field.
        assertEquals("", text(reset, R.id.etNewPassword));
        type(reset, R.id.etOldPassword, "wrong123");
        type(reset, R.id.etNewPassword, "changed1");
        type(reset, R.id.etCheckPassword, "changed1");
        tap(reset, R.id.btnSave);
        // A wrong old password gets the same toast as a wrong birthday.
        waitToast(R.string.toast_password_or_birthday_wrong);
    }

    /**
     * Eleven threads make one full page of ten plus one row on page two. Resuming after a pause
     * reloads page 1 alone, and a thread posted later appears only after a pull refresh.
     */
    @Test
    public void memberTabShowsOwnThreadsPagedAndPullRefreshes() throws Exception {
        String[] m = member("");
        for (int i = 1; i <= 11; i++) {
            post(m[1], "thread " + i);
        }
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        click(main, R.id.drawerMember);
        assertTrue(shown(main) instanceof MemberFragment);
        waitUntil("the nickname", () -> m[0].equals(text(main, R.id.tvUserNickName)));
        RecyclerView list = main.findViewById(R.id.rvMyArticleList);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10);
        // Row 5 of 10 is the fifth from the end; bringing it on screen loads page 2, which takes
        // the count to 11.
        list.scrollToPosition(5);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 11);
        pause(main); // Settings opened and closed: page 1 comes back alone
        resume(main);
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 10);
        post(m[1], "newest");
        list.scrollToPosition(0);
        // The pull is dragged from the list's top, so the test first waits until the list can
        // scroll no further up.
        waitUntil("the top", () -> !list.canScrollVertically(-1));
        pull(main.findViewById(R.id.layoutMyArticleRefresh));
        // At least ten rows are enough because the refresh brings back page 1. The title is
        // matched by its end only.
        waitUntil("the new thread on top", () -> list.getAdapter().getItemCount() >= 10
                && row(list, 0, R.id.tvMyArticleTitle).endsWith("newest"));
    }

    /**
     * Logged out, Settings hides the member entries and the log-out item, and its back button
     * finishes it. Logged in, log-out shows its toast, hides the entries at once and ends the
     * session. Going back then shows the login form on the main screen.
     */
    @Test
    public void settingsShowMemberEntriesOnlyWhileLoggedInAndLogOut() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        click(main, R.id.btnSetting);
        SettingActivity settings = follow(main);
        assertEquals("1.0.6", text(settings, R.id.tvVersionString));
        assertEquals(View.GONE, settings.findViewById(R.id.layoutUserFunction).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tvLogOut).getVisibility());
        click(settings, R.id.imgBtnBack);
        assertTrue(settings.isFinishing());
        logIn(main, m[0], PWD);
        click(main, R.id.drawerMember);
        click(main, R.id.btnSetting);
        SettingActivity again = follow(main);
        // Settings covers the main screen, so the main screen is paused until the back button
        // closes Settings.
        pause(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutUserFunction).getVisibility());
        click(again, R.id.tvLogOut);
        waitToast(R.string.toast_log_out);
        assertEquals(View.GONE, again.findViewById(R.id.layoutUserFunction).getVisibility());
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        click(again, R.id.imgBtnBack);
        resume(main);
        waitUntil("the login form", () -> shown(main) instanceof LoginFragment);
    }

    /**
     * The suspended account's login brings a dialog whose positive button logs out.
     */
    @Test
    public void suspendedMemberIsLoggedOutByTheDialog() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        type(main, R.id.etAccount, "banned");
        type(main, R.id.etPassword, "banned1234");
        tap(main, R.id.btnLogin);
        waitDialog(R.string.dialog_msg_account_suspended);
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_log_out);
        // Logging out starts a new main activity, which shows the login form.
        MainActivity again = follow(main);
        assertTrue(shown(again) instanceof LoginFragment);
        assertFalse(UserSession.INSTANCE.isLoggedIn());
    }

    /**
     * The WebView's last loaded URL is the server's base URL plus /disclaimer, put in place during
     * the launch through the splash.
     */
    @Test
    public void disclaimerLoadsTheUrlTheSplashStored() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        click(main, R.id.btnSetting);
        SettingActivity settings = follow(main);
        click(settings, R.id.tvDisclaimer);
        DisclaimerActivity disclaimer = follow(settings);
        WebView web = disclaimer.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "/disclaimer", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Twelve hidden authors fill one page of ten and a second of two. Deleting the top row asks
     * for confirmation, then removes exactly one row.
     */
    @Test
    public void hiddenAuthorsArePagedAndOneIsUnhidden() throws Exception {
        String[] m = member("");
        for (int i = 0; i < 12; i++) {
            // Each round registers a new member and hides it for the test member, using the id in
            // the third entry that member() returns.
            api("/member/add-blockuser", m[1], new JSONObject().put("author_id", Integer.parseInt(member("")[2])));
        }
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        BlacklistActivity hidden = openSetting(main, R.id.tvEditBlacklist);
        RecyclerView list = hidden.findViewById(R.id.rvBlacklist);
        // At least ten, because page 2 may already have arrived by the time this check runs.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(5);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 12);
        String first = row(list, 0, R.id.tvAuthor);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        waitDialog(R.string.dialog_msg_remove_from_blacklist);
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_remove_success);
        waitUntil("the row gone", () -> list.getAdapter().getItemCount() == 11);
        // The top row now names another author.
        assertNotEquals(first, row(list, 0, R.id.tvAuthor));
    }

    /**
     * The nickname is changed and a birthday is set on a member made without one. After saving,
     * the date shows and its edit entry is gone. The new nickname reaches the Member tab once both
     * activities close and the main screen resumes.
     */
    @Test
    public void editNicknameAndSetTheBirthdayOnce() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        click(main, R.id.drawerMember);
        click(main, R.id.btnSetting);
        SettingActivity settings = follow(main);
        pause(main);
        click(settings, R.id.tvEditUserInfo);
        EditUserInfoActivity edit = follow(settings);
        assertEquals(m[0], text(edit, R.id.tvAccount));
        // Visible because member("") registered no birthday.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tvEditBirthday).getVisibility());
        // A nickname starting with a non-ASCII character, which the format rule accepts.
        String nick = "新" + m[0];
        type(edit, R.id.etNickName, nick);
        pickDate(edit, R.id.tvEditBirthday, 1992, 3, 4);
        tap(edit, R.id.btnSave);
        // Setting the birthday asks for confirmation before anything is saved.
        waitDialog(R.string.dialog_msg_setting_birthday);
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_save_success);
        assertEquals("1992/03/04", text(edit, R.id.tvBirthday));
        assertEquals(View.GONE, edit.findViewById(R.id.tvEditBirthday).getVisibility());
        click(edit, R.id.imgBtnBack);
        click(settings, R.id.imgBtnBack);
        resume(main);
        waitUntil("the new nickname", () -> nick.equals(text(main, R.id.tvUserNickName)));
    }

    /**
     * The rule is checked both on typing and on save. An empty field gets its own toast.
     */
    @Test
    public void editNicknameRefusesOneThatBreaksTheRuleOrIsTaken() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        EditUserInfoActivity edit = openSetting(main, R.id.tvEditUserInfo);
        type(edit, R.id.etNickName, "bad name!");
        waitToast(R.string.toast_format_error);
        tap(edit, R.id.btnSave);
        waitToast(R.string.toast_format_error);
        assertEquals(RED, frame(edit, R.id.etNickName));
        type(edit, R.id.etNickName, "");
        tap(edit, R.id.btnSave);
        waitToast(R.string.toast_text_is_empty);
        // A nickname already held by another account on the server, so the save is refused with
        // the red frame.
        type(edit, R.id.etNickName, "小明");
        tap(edit, R.id.btnSave);
        waitToast(R.string.toast_nickname_repeat);
        assertEquals(RED, frame(edit, R.id.etNickName));
    }

    /**
     * Only the effects are checked: the token changes, a positive last-login time is stored, and
     * the Member tab still loads with the new token.
     */
    @Test
    public void theTokenIsRefreshedWhenTheAppResumesOnANewDay() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        String before = token();
        // A second launch while a session is stored is what makes the app fetch a new token.
        MainActivity next = launch();
        waitUntil("a new token", () -> !before.equals(token()));
        assertTrue(SharedPref.Companion.getInstance().prefs.getInt("BLLastLoginTime", 0) > 0);
        click(next, R.id.drawerMember);
        waitUntil("the nickname", () -> m[0].equals(text(next, R.id.tvUserNickName)));
    }

    @Test
    public void aBadTokenLogsOutAndOpensLoginActivity() throws Exception {
        String[] m = member("");
        MainActivity main = launch();
        logIn(main, m[0], PWD);
        // Overwrites the stored permit JSON, shaped like MemberPermit, with a token the server
        // rejects; the Member tab's next request gets the token-error dialog.
        SharedPref.Companion.getInstance().prefs.edit().putString("BLUserPermit", "{\"access_token\":\"spoilt\"}").commit();
        click(main, R.id.drawerMember);
        waitDialog(R.string.dialog_msg_token_error);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        // The dialog's button ends the session and opens LoginActivity, which validates like the
        // tab's form.
        LoginActivity login = follow(main);
        tap(login, R.id.btnLogin);
        waitToast(R.string.toast_login_fail);
        assertEquals(RED, frame(login, R.id.etAccount));
        click(login, R.id.imgBtnPasswordEye);
        assertEquals(144, ((EditText) login.findViewById(R.id.etPassword)).getInputType());
        type(login, R.id.etAccount, m[0]);
        type(login, R.id.etPassword, PWD);
        tap(login, R.id.btnLogin);
        waitToast(R.string.toast_login_success);
        assertTrue(login.isFinishing());
        // On success LoginActivity finishes with RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.INSTANCE.isLoggedIn());
    }

    // ---- helpers ----

    private static String unique() {
        // System.nanoTime modulo 10^10, written in base 36, gives at most seven characters; for
        // example, 1234567890 gives kf12oi.
        return Long.toString(System.nanoTime() % 10_000_000_000L, 36);
    }

    /** A member made through the server's API: username (= nickname), token, id. */
    private static String[] member(String birthday) throws Exception {
        String name = "m" + unique();
        // The answer's data object has the user_info and permit shape that MemberLogin models. An
        // empty birthday leaves it unset, as MemberInfo describes.
        JSONObject data = api("/member/reg", null, new JSONObject().put("username", name).put("nickname", name)
                .put("password", PWD).put("birthday", birthday)).getJSONObject("data");
        return new String[] {name, data.getJSONObject("permit").getString("access_token"),
                String.valueOf(data.getJSONObject("user_info").getInt("id"))};
    }

    private static void post(String token, String subject) throws Exception {
        // Posts in forum id 1, with the subject repeated as the content.
        api("/thread/send", token, new JSONObject().put("fid", 1).put("subject", subject).put("content", subject));
    }

    private static JSONObject api(String path, String token, JSONObject body) throws Exception {
        // Every call is a POST whose JSON body is encrypted with WireCrypto and sent as ASCII; the
        // reply is decrypted the same way before parsing. A null token sends no Authorization
        // header, as registration and login need.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        c.getOutputStream().write(WireCrypto.encrypt(body.toString()).getBytes(StandardCharsets.US_ASCII));
        // getInputStream throws for an error status, so a refused call fails the test instead of
        // returning JSON.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(WireCrypto.decrypt(new String(in.readAllBytes(), StandardCharsets.US_ASCII)));
        }
    }

    private static String token() {
        // The token held by the app's own session, not one from member().
        return UserSession.INSTANCE.getPermit().getAccessToken();
    }

    /** Logs in on the Member tab's form; the app then shows Home. */
    private static void logIn(MainActivity main, String user, String password) {
        // Leaves the main screen on Home, so callers click the Member tab again when they need it.
        click(main, R.id.drawerMember);
        type(main, R.id.etAccount, user);
        type(main, R.id.etPassword, password);
        tap(main, R.id.btnLogin);
        waitUntil("Home after the login", () -> shown(main) instanceof HomeFragment);
    }

    /** Member tab, its settings button, then one entry of Settings. */
    private static <T extends Activity> T openSetting(MainActivity main, int entry) {
        // The returned type comes from the caller's variable; a wrong one fails with a
        // ClassCastException at that assignment.
        click(main, R.id.drawerMember);
        click(main, R.id.btnSetting);
        SettingActivity settings = follow(main);
        click(settings, entry);
        return follow(settings);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment now in the main container, or null when there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Sets the text directly with no key events. Text watchers still fire, which is why format
     * toasts appear on typing.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        // Null when the screen lacks the view, so equals checks inside waitUntil simply keep
        // failing until it appears.
        return view == null ? null : view.getText().toString();
    }

    /** A user can only tap an enabled button. */
    private static void tap(Activity a, int id) {
        // The message names the button's resource entry, so a failure says which button was
        // disabled.
        assertTrue("enabled " + a.getResources().getResourceEntryName(id), a.findViewById(id).isEnabled());
        click(a, id);
    }

    private static int frame(Activity a, int id) {
        // The resource id that Robolectric records for the field's background drawable, compared
        // with RED.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String row(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Empty text when that position has no bound view holder, such as a row scrolled off
        // screen, so waits keep polling.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text, then forgets the toasts so the next wait needs a new one. */
    private static void waitToast(int res) {
        // The text comes from the toast's custom txtMsg view through toastText().
        waitUntil("toast " + string(res), () -> ShadowToast.getLatestToast() != null && toastText().equals(string(res)));
        ShadowToast.reset();
    }

    private static void waitDialog(int res) {
        waitUntil("dialog " + string(res), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts, matched by the platform message view's text, so a
            // dismissed latest dialog counts as none.
            TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return message != null && string(res).equals(message.getText().toString());
        });
    }

    private static void press(int which) {
        // The latest dialog may be a framework or an AppCompat alert dialog; any other type fails
        // with a ClassCastException.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        // Idling runs whatever the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A finger dragged down the list from its top. */
    private static void pull(ViewGroup layout) {
        // The finger goes down at y 10 and moves in 40-pixel steps to 800. That is 20 moves with
        // event times t+40 to t+800, then the up at t+900.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 800; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing draws here, so the spinner's animation never ends by itself: end it as a frame would.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
            }
        }
    }

    /** The system pauses the activity under a newly opened one, and resumes it on the way back. */
    private static void pause(Activity a) {
        // Calls Activity's non-public performPause by reflection, since the test holds no
        // controller for this activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
    }

    private static void resume(Activity a) {
        // performResume takes a boolean and a reason text. The looper is then idled so the work
        // posted while resuming runs.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
