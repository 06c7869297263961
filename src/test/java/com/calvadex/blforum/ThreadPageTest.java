/*
 * Robolectric tests that open a thread page by tapping its row in the Home list and then read it,
 * reply, edit, delete, hide, report, share and zoom into pictures, as a user would. `open` scrolls
 * the Home lists until the subject appears, taps the row and follows the started
 * ThirdPageActivity. `loginFresh` registers a new member through the page's own login path and
 * hands the login result back to the page. The covering and uncovering of screens is driven by
 * hand through `pause` and `resume`, and the keyboard is mimicked by resizing the page's root. All
 * rows are found by their text, so the subjects and contents must match what the `server` seeds
 * and returns.
 */
package com.calvadex.blforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.forum.adapter.ArticleDetailAdapter;
import app.forum.adapter.ImagePagerAdapter;
import app.forum.task.ThreadSendTask;
import app.forum.ui.PostOptionsSheet;
import app.net.result.ResultThreadSend;

import com.calvadex.blforum.data.model.ForumArticle;
import com.calvadex.blforum.data.model.ForumArticleReply;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The thread page, opened from the Home list as a user does. */
public class ThreadPageTest extends AppTestBase {
    /**
     * The subjects of seeded threads. The tests find Home rows by matching these against the title
     * text.
     */
    private static final String NEWEST = "今天的晚餐吃什麼"; // by 艾咪, 12 seeded replies
    private static final String TEA = "大家喜歡喝什麼茶？";
    private static final String UMBRELLA = "推薦耐用的雨傘";
    private static final String HIKE = "週末去爬山"; // three pictures

    @Test
    public void readsAThreadWithItsRepliesPagedAndJumpsToThem() {
        MainActivity main = launch();
        // Tapping a row's content opens the page at its top.
        ThirdPageActivity page = open(main, NEWEST, R.id.layoutContent);
        RecyclerView list = page.findViewById(R.id.rvArticleDetailList);
        assertEquals("[綜合討論] " + NEWEST, text(list, R.id.txtArticleTitle));
        assertEquals("艾咪", text(page.getWindow().getDecorView(), R.id.txtAuthorName));
        String total = ((TextView) page.findViewById(R.id.txtComment)).getText().toString();
        // The count row in the list and the bottom bar's comment count show the same total.
        assertEquals(String.format(string(R.string.article_detail_comments_total), total), text(list, R.id.txtReplyAmount));
        assertEquals(0, first(list));
        click(page, R.id.layoutCommentBtn);
        // The comment button scrolls the list so that the count row, at position 1, is on top.
        waitUntil("the count row on top", () -> first(list) == 1);
        waitUntil("every page of replies", () -> {
            // Each check scrolls 300 px, which asks for more replies at the end, until every reply
            // in the total is held.
            list.scrollBy(0, 300);
            return replies(page).size() == Integer.parseInt(total);
        });
        assertTrue(Integer.parseInt(total) > 10);
        assertEquals("說得很好，同意！", replies(page).get(replies(page).size() - 1).getContent());

        click(page, R.id.btnBack);
        assertTrue(page.isFinishing());
        // Going back is driven by hand: the page is paused and Home is resumed as the system would
        // do.
        pause(page);
        resume(main);
        // Tapping a row's comment area opens the page scrolled to its replies.
        ThirdPageActivity atReplies = open(main, NEWEST, R.id.layoutComment);
        RecyclerView list2 = atReplies.findViewById(R.id.rvArticleDetailList);
        waitUntil("the page opened at its replies", () -> replies(atReplies).size() > 0 && first(list2) == 1);
    }

    @Test
    public void repliesWhenLoggedIn() {
        MainActivity main = launch();
        ThirdPageActivity page = open(main, TEA, R.id.layoutContent);
        loginFresh(page);
        String before = ((TextView) page.findViewById(R.id.txtComment)).getText().toString();
        // 1001 characters is one over the limit of 1000. The app refuses it with a toast and keeps
        // the text in the box.
        send(page, new String(new char[1001]).replace('\0', '長'));
        assertEquals(String.format(string(R.string.toast_more_than_word), 1000), toastText());
        assertEquals(1001, ((EditText) page.findViewById(R.id.etComment)).length());
        send(page, "   ");
        waitToast(R.string.toast_no_content); // the server's refusal

        send(page, "我喜歡烏龍茶");
        waitUntil("the new reply", () -> row(page, "我喜歡烏龍茶") != null);
        // A sent reply raises the bottom bar's count by one.
        assertEquals(plusOne(before), ((TextView) page.findViewById(R.id.txtComment)).getText().toString());
        // The new reply goes to index 2, directly after the thread at index 0 and the row at index
        // 1.
        assertEquals("我喜歡烏龍茶", ((ForumArticleReply) items(page).get(2)).getContent());
        String shown = ((TextView) page.findViewById(R.id.txtComment)).getText().toString();
        click(page, R.id.btnBack);
        pause(page);
        resume(main);
        // Back on Home, the thread's row shows the same reply count as the page did.
        waitUntil("the list's reply count", () -> homeRows(main).stream().anyMatch(
                r -> text(r, R.id.tvArticleTitle).contains(TEA) && text(r, R.id.txtComment).equals(shown)));
    }

    @Test
    public void editsOwnReply() {
        ThirdPageActivity page = open(launch(), TEA, R.id.layoutContent);
        String name = loginFresh(page);
        send(page, "原本的留言" + name);
        waitUntil("the reply", () -> row(page, "原本的留言" + name) != null);
        // Edit puts the reply's text into the reply box.
        sheetButton(page, row(page, "原本的留言" + name), R.id.editBtn);
        EditText input = page.findViewById(R.id.etComment);
        assertEquals("原本的留言" + name, input.getText().toString());
        // Sending an empty box while editing leaves the reply as it was.
        send(page, "");
        assertTrue(replies(page).stream().anyMatch(r -> r.getContent().equals("原本的留言" + name)));
        send(page, "改過的留言" + name);
        waitUntil("the edited reply", () -> row(page, "改過的留言" + name) != null);
        // An edit replaces the reply instead of adding a new one.
        assertNull(row(page, "原本的留言" + name));

        // An edit dropped with the keyboard: the next send is a new reply
        sheetButton(page, row(page, "改過的留言" + name), R.id.editBtn);
        keyboard(page, true); // raised by the app for the edit
        keyboard(page, false); // and closed by the user
        send(page, "新的留言" + name);
        waitUntil("the new reply", () -> row(page, "新的留言" + name) != null);
        assertTrue(replies(page).stream().anyMatch(r -> r.getContent().equals("改過的留言" + name)));
    }

    @Test
    public void deletesOwnReply() {
        ThirdPageActivity page = open(launch(), TEA, R.id.layoutContent);
        String name = loginFresh(page);
        TextView count = page.findViewById(R.id.txtComment);
        String before = count.getText().toString();
        send(page, "要刪掉的留言" + name);
        waitUntil("the reply", () -> row(page, "要刪掉的留言" + name) != null);
        sheetButton(page, row(page, "要刪掉的留言" + name), R.id.deleteBtn);
        // Cancelling the confirmation keeps the reply.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(row(page, "要刪掉的留言" + name));

        sheetButton(page, row(page, "要刪掉的留言" + name), R.id.deleteBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the reply gone", () -> row(page, "要刪掉的留言" + name) == null);
        waitToast(R.string.toast_delete_success);
        // After the delete, the count goes back to its value before the reply was sent.
        assertEquals(before, count.getText().toString());
    }

    @Test
    public void hidesTheAuthorOfAReplyAndOfTheThread() {
        ThirdPageActivity page = open(launch(), NEWEST, R.id.layoutContent);
        loginFresh(page);
        View byDemo = null;
        for (View r : rows(page)) {
            // Keeps the last on-screen row whose author is 小明.
            if (text(r, R.id.txtCommentName).equals("小明")) byDemo = r;
        }
        sheetButton(page, byDemo, R.id.hideBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Every reply by the hidden author is dropped, and the page stays open.
        waitUntil("the replies of 小明 gone", () -> replies(page).stream().noneMatch(r -> r.getAuthor().equals("小明")));
        assertEquals(string(R.string.toast_hide_success), toastText());
        assertFalse(page.isFinishing());

        // The ⋮ inside the page's root, found before any in the rows, is the top bar's, so this
        // hides the thread's author.
        sheetButton(page, page.findViewById(R.id.thirdPage), R.id.hideBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the page closed", page::isFinishing);
        assertEquals(string(R.string.toast_hide_success), toastText());
        // Hiding the thread's author closes the page and passes that author's id back in
        // ExtraHideSomeone, so the caller can drop their rows.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        int author = ((ForumArticle) items(page).get(0)).getAuthorId();
        assertEquals(author, shadowOf(page).getResultIntent().getIntExtra("ExtraHideSomeone", -1));
        pause(page);

        // The thread's link still opens it; hiding its author again is refused (U0010).
        int tid = page.getIntent().getIntExtra("ExtraTid", -1);
        // The thread's web link on the server's `/t` path resolves to the page as well.
        ThirdPageActivity again = follow(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/t?tid=" + tid))));
        waitUntil("the thread", () -> items(again).size() > 1);
        sheetButton(again, again.findViewById(R.id.thirdPage), R.id.hideBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_hide_already);
        assertFalse(again.isFinishing());
    }

    @Test
    public void reportsAThreadAndAReply() {
        ThirdPageActivity page = open(launch(), NEWEST, R.id.layoutContent);
        loginFresh(page);
        sheetButton(page, page.findViewById(R.id.thirdPage), R.id.reportBtn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report dialog lists five types, the first being 垃圾廣告, and the fourth is checked
        // here.
        assertEquals(5, dialog.getListView().getCount());
        assertEquals("垃圾廣告", dialog.getListView().getItemAtPosition(0));
        dialog.getListView().setItemChecked(3, true);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_report_send_successful);

        sheetButton(page, rows(page).get(0), R.id.reportBtn);
        // The toasts are reset so that the wait only matches a toast from this second report.
        ShadowToast.reset();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_report_send_successful);

        sheetButton(page, page.findViewById(R.id.thirdPage), R.id.reportBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToast(R.string.toast_duplicate_report);
        // Running the queue out confirms that no success toast follows the duplicate toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.toast_duplicate_report), toastText()); // and no success toast after it
    }

    @Test
    public void deletesOwnThreadFromItsPage() {
        ThirdPageActivity first = open(launch(), TEA, R.id.layoutContent);
        String name = loginFresh(first);
        Sent sent = new Sent();
        EventBus.getDefault().register(sent);
        // The thread is posted through the task and the EventBus, whose ResultThreadSend answer
        // `Sent` catches.
        new ThreadSendTask("刪除測試" + name, "這篇會從它的頁面刪除。", 1, 0, new int[0]).submit();
        waitUntil("the new thread", () -> sent.result != null);
        EventBus.getDefault().unregister(sent);
        // The first page only served to log in, so it is closed before the Home list is opened
        // again.
        first.finish();
        pause(first);

        MainActivity main = launch();
        ThirdPageActivity page = open(main, "刪除測試" + name, R.id.layoutContent);
        sheetButton(page, page.findViewById(R.id.thirdPage), R.id.deleteBtn);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());
        sheetButton(page, page.findViewById(R.id.thirdPage), R.id.deleteBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the page closed", page::isFinishing);
        waitToast(R.string.toast_delete_success);
        pause(page);
        resume(main);
        // Resuming Home reloads its lists, which no longer hold the deleted thread.
        waitUntil("the lists refreshed without it", () -> homeRows(main).size() > 0
                && homeRows(main).stream().noneMatch(r -> text(r, R.id.tvArticleTitle).contains("刪除測試" + name)));
    }

    @Test
    public void sharesAThread() {
        ThirdPageActivity page = open(launch(), UMBRELLA, R.id.layoutContent);
        TextView share = page.findViewById(R.id.txtShare);
        String before = share.getText().toString();
        click(page, R.id.layoutShareBtn);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps an ACTION_SEND whose text starts with the
        // bracketed title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("[綜合討論] " + UMBRELLA));
        // The share is counted by the server, so the count rises by one.
        waitUntil("the share counted", () -> share.getText().toString().equals(plusOne(before)));
    }

    @Test
    public void swipesThePicturesAndZoomsIn() {
        ThirdPageActivity page = open(launch(), HIKE, R.id.layoutContent);
        ViewPager pictures = page.findViewById(R.id.viewPagerPicture);
        LinearLayout dots = page.findViewById(R.id.rvArticleDetailList).findViewById(R.id.dotGroup);
        assertEquals(3, pictures.getAdapter().getCount());
        // The blue dot marks the current picture and moves with the pager.
        assertEquals(0, blueDot(dots));
        pictures.setCurrentItem(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, blueDot(dots));

        ((ImagePagerAdapter) pictures.getAdapter()).images.get(1).findViewById(R.id.imagePicture).performClick();
        ZoomInActivity zoom = follow(page);
        ViewPager zoomed = zoom.findViewById(R.id.viewPagerZoomPicture);
        LinearLayout zoomDots = zoom.findViewById(R.id.dotGroup);
        assertEquals(3, zoomed.getAdapter().getCount());
        assertEquals(1, zoomed.getCurrentItem());
        assertEquals(1, blueDot(zoomDots));
        zoomed.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, blueDot(zoomDots));
        click(zoom, R.id.ivClose);
        assertTrue(zoom.isFinishing());
    }

    /** Catches the answer of the thread sent as the test's setup. */
    public static class Sent {
        /**
         * Stays null until the answer arrives, and the test waits on that.
         */
        volatile ResultThreadSend result;

        @Subscribe
        public void on(ResultThreadSend r) {
            result = r;
        }
    }

    /** Taps the row of the Home list that shows subject (scrolling down to it), and opens its page. */
    private static ThirdPageActivity open(MainActivity main, String subject, int viewId) {
        View[] hit = new View[1];
        waitUntil("the row " + subject, () -> {
            for (View r : homeRows(main)) {
                // The assignment stores the row, and the comparison turns it into true to end the
                // wait.
                if (text(r, R.id.tvArticleTitle).contains(subject)) return (hit[0] = r) != null;
            }
            // With no match on screen, every Home list scrolls 300 px, so the next check sees
            // further rows.
            for (View l : all(main.getWindow().getDecorView(), R.id.rvHomeForumList)) l.scrollBy(0, 300);
            return false;
        });
        hit[0].findViewById(viewId).performClick();
        ThirdPageActivity page = follow(main);
        pause(main); // covered by the page
        // More than two items means the thread's replies have come, not just the thread and its
        // count row.
        waitUntil("the thread " + subject, () -> items(page).size() > 2);
        return page;
    }

    /** Registers a new member from the page's own login path (the reply box) and returns its name. */
    private static String loginFresh(ThirdPageActivity page) {
        // The member name is "j" plus a base-36 clock value below 10^12, unique for each run.
        String name = "j" + Long.toString(System.nanoTime() % 1_000_000_000_000L, 36);
        // Focusing the reply box while logged out opens LoginActivity, from which registration
        // starts.
        page.findViewById(R.id.etComment).requestFocus();
        LoginActivity login = follow(page);
        click(login, R.id.tvRegister);
        RegisterActivity register = follow(login);
        pause(login);
        // The same name serves as account and nickname, and both password fields match.
        for (int id : new int[] {R.id.etAccount, R.id.etNickName}) ((EditText) register.findViewById(id)).setText(name);
        for (int id : new int[] {R.id.etPassword, R.id.etConfirmPassword}) ((EditText) register.findViewById(id)).setText("pw123456");
        click(register, R.id.btnRegister);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the registration", register::isFinishing);
        pause(register);
        resume(login); // back on top
        assertTrue(login.isFinishing());
        pause(login);
        // The login's result is handed to the page by hand, as the system would on return, and the
        // page then reloads the thread.
        shadowOf(page).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil("the thread again", () -> items(page).size() > 2);
        page.findViewById(R.id.etComment).clearFocus();
        return name;
    }

    /** Types into the reply box with the keyboard up and taps send; the app takes the keyboard down as it empties the box. */
    private static void send(ThirdPageActivity page, String text) {
        EditText input = page.findViewById(R.id.etComment);
        input.requestFocus();
        input.setText(text);
        keyboard(page, true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnSend).getVisibility());
        click(page, R.id.btnSend);
        // After a send, the keyboard stays up when the box was empty or still holds text, as after
        // the 1001-character refusal. Otherwise the app has emptied the box and taken the keyboard
        // down.
        keyboard(page, text.isEmpty() || input.length() > 0);
    }

    /** The keyboard goes up or down: the window, and the page with it, shrinks or grows back. */
    private static void keyboard(ThirdPageActivity page, boolean up) {
        View root = page.findViewById(R.id.thirdPage);
        int full = page.getWindow().getDecorView().getHeight();
        // Half the window's height stands for the raised keyboard. Laying out the root again makes
        // the page react to the new size.
        root.getLayoutParams().height = up ? full / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        root.layout(0, 0, root.getWidth(), up ? full / 2 : full);
    }

    /** Taps the ⋮ button inside {@code in} (a reply row, or the page's top bar) and then a button of the sheet. */
    private static void sheetButton(ThirdPageActivity page, View in, int button) {
        in.findViewById(R.id.btnMore).performClick();
        // Idling lets the sheet's fragment show before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = null;
        // Keeps the last PostOptionsSheet in the manager.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof PostOptionsSheet) sheet = f;
        sheet.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's pause and resume of a screen that another one covers and then uncovers. */
    private static void pause(Activity activity) {
        // Calls the activity's hidden lifecycle methods by reflection, so covering and uncovering
        // run without starting or finishing anything.
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
    }

    private static void resume(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "uncovered"));
    }

    private static void waitToast(int message) {
        waitUntil(string(message), () -> ShadowToast.getLatestToast() != null && toastText().equals(string(message)));
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs what the button posted, such as a request or a dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Object> items(ThirdPageActivity page) {
        RecyclerView list = page.findViewById(R.id.rvArticleDetailList);
        // The adapter's items mix the thread, its count row and the replies.
        return ((ArticleDetailAdapter) list.getAdapter()).getItems();
    }

    private static List<ForumArticleReply> replies(ThirdPageActivity page) {
        List<ForumArticleReply> out = new ArrayList<>();
        for (Object o : items(page)) if (o instanceof ForumArticleReply) out.add((ForumArticleReply) o);
        return out;
    }

    /** The reply rows laid out on screen. */
    private static List<View> rows(ThirdPageActivity page) {
        List<View> out = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.rvArticleDetailList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A reply row is told apart from the thread and count rows by having a comment-content
            // view.
            if (list.getChildAt(i).findViewById(R.id.txtCommentContent) != null) out.add(list.getChildAt(i));
        }
        return out;
    }

    private static View row(ThirdPageActivity page, String content) {
        // Matches the reply's text exactly, and returns null once the reply is gone.
        for (View r : rows(page)) if (text(r, R.id.txtCommentContent).equals(content)) return r;
        return null;
    }

    private static List<View> homeRows(MainActivity main) {
        List<View> out = new ArrayList<>();
        // Collects the rows of every Home list, that is, of every channel page that has a view.
        for (View l : all(main.getWindow().getDecorView(), R.id.rvHomeForumList)) {
            for (int i = 0; i < ((ViewGroup) l).getChildCount(); i++) {
                View r = ((ViewGroup) l).getChildAt(i);
                if (r.findViewById(R.id.tvArticleTitle) != null) out.add(r);
            }
        }
        return out;
    }

    private static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        // Walks the tree recursively and returns every view with the given id, not just the first.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static int first(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static int blueDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            android.widget.ImageView dot = (android.widget.ImageView) dots.getChildAt(i);
            // Returns the index of the dot whose drawable was created from `blue_dot`, or -1 if no
            // dot was.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.blue_dot) return i;
        }
        return -1;
    }

    /** A count shown by the bottom bar after one more: the label (zero) becomes "1". */
    private static String plusOne(String shown) {
        // For example, "12" becomes "13", while any label that is not all digits becomes "1".
        return shown.matches("[0-9]+") ? String.valueOf(Integer.parseInt(shown) + 1) : "1";
    }
}
