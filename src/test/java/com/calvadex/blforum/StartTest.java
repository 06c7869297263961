/*
 * Robolectric tests that drive the app from its launcher and link entry points through the splash
 * screen, the main screen's drawer and back key, the home tab's channel pager and paged lists, a
 * row's option sheet, and the retry dialog shown when there is no network. Each test starts an
 * activity and then lets the main looper's clock run, waiting on conditions until the `server`
 * answers. `server.validVer` and the network state are shared with later tests, so the tests that
 * change them put them back in `finally`. The private helpers at the end find the shown home
 * fragment, its list and its adapter rows, and read private fields by reflection.
 */
package com.calvadex.blforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.ui.SharedPref;
import app.base.ui.UserSession;
import app.common.AppConfig2;
import app.forum.adapter.HomeListAdapter;
import app.forum.home.ForumListFragment;
import app.forum.home.HomeFragment;
import app.forum.home.LoginFragment;
import app.forum.task.GetForumListTask;
import app.forum.task.RegisterTask;
import app.forum.task.ThreadSendTask;
import app.net.TaskExecutor;

import com.calvadex.blforum.custom.ui.BLForumTabLayout;
import com.calvadex.blforum.data.model.ForumListItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the main screen, the home tab's lists and row menu, errors. */
public class StartTest extends AppTestBase {
    /**
     * The intent a home-screen launcher sends. Starting SplashActivity with it follows the same
     * path as a user's first tap on the icon.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void splashStoresTheConfigAndOpensMainAfterOneSecond() {
        Activity splash = start(SplashActivity.class, LAUNCHER);
        // The disclaimer URL appears in the preferences only once the config answer has been
        // stored, so the one-second timing below is measured from that point.
        waitUntil("the disclaimer url", () -> prefs().getString("BLDisclaimerUrl", null) != null);
        assertEquals(server.baseUrl() + "/disclaimer",
                prefs().getString("BLDisclaimerUrl", null));
        // Running the clock 900 ms and then 200 ms more brackets the delay: nothing is started at
        // 900 ms, and MainActivity is started by 1100 ms.
        idle(900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The stored config also points the app's base URL at the test server.
        assertEquals(server.baseUrl(), AppConfig2.baseUrl);
    }

    @Test
    public void aNewerValidVersionHoldsTheSplashOnTheUpdateDialog() {
        // A valid version above the one the splash checks against brings up the update dialog.
        // `server` is shared, so `finally` puts 13 back and later splashes go straight on.
        server.validVer = 14;
        try {
            Activity splash = start(SplashActivity.class, LAUNCHER);
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(string(R.string.dialog_update_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The dialog cannot be cancelled, and after two seconds nothing has been started, so
            // the one-second timer does not run past it.
            assertFalse(shadowOf(dialog).isCancelable());
            idle(2000);
            assertNull(shadowOf(splash).peekNextStartedActivity());
            // The positive button sends the user to the server's download page through an
            // ACTION_VIEW intent.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            Intent browser = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(server.baseUrl() + "/download", browser.getDataString());
        } finally {
            server.validVer = 13;
        }
    }

    @Test
    public void aThreadLinkOpensTheThread() {
        // The package manager resolves the custom-scheme link to SplashActivity. This shows that
        // the manifest's link filter sits on the splash screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("blforum://thread?tid=5")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The splash forwards the link's `tid` of 5 as the ExtraTid extra of the thread page,
        // which then loads that thread's subject.
        ThirdPageActivity page = follow(launch(link));
        assertEquals(5, page.getIntent().getIntExtra("ExtraTid", -1));
        waitUntil("the thread's subject", () -> shows(page.getWindow().getDecorView(), "週末去爬山"));
        // A tid that is no number opens the app as the launcher does
        assertTrue(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("blforum://thread?tid=abc"))) instanceof MainActivity);
    }

    @Test
    public void drawerSwitchesTabsAndHomeAgainScrollsToTheTop() {
        MainActivity main = launch();
        // Waiting for the rows of channel 0 makes sure the home tab is fully built before the
        // drawer switches away from it.
        list(main, 0);
        click(main, R.id.drawerMember);
        assertTrue(tab(main) instanceof LoginFragment);
        assertTrue(main.findViewById(R.id.drawerMember).isSelected());
        assertFalse(main.findViewById(R.id.drawerHome).isSelected());
        click(main, R.id.drawerHome);
        Fragment home = tab(main);
        assertTrue(home instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.drawerHome).isSelected());
        // The home tab is rebuilt after the switch back, so its list is looked up again rather
        // than reused.
        RecyclerView list = list(main, 0);
        list.scrollToPosition(8);
        idle(100);
        assertTrue(firstShown(list) > 0);
        // Tapping Home while Home is already shown does not replace the fragment. It scrolls the
        // list from row 8 back to row 0.
        click(main, R.id.drawerHome);
        idle(100);
        assertEquals(0, firstShown(list));
        assertEquals(home, tab(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = launch();
        // The first back press only shows the close-app toast.
        main.onBackPressed();
        assertEquals(string(R.string.toast_close_app), toastText());
        assertFalse(main.isFinishing());
        // After 2.1 seconds the first press has expired, so the second press shows a second toast
        // instead of closing. Only the third press, within two seconds of the second, finishes the
        // activity.
        idle(2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startShowsTheChannelsOfTheServer() {
        MainActivity main = launch();
        waitUntil("the channel pager", () -> {
            ViewPager pager = main.findViewById(R.id.homeViewPager);
            // A page count above one shows that the server's channels have been added to the
            // pager.
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
        });
        ViewPager pager = main.findViewById(R.id.homeViewPager);
        BLForumTabLayout tabs = main.findViewById(R.id.homeForumTabMenu);
        // The six tabs are the local "all" tab at 0 plus the server's five channels, with 公告 last.
        assertEquals(6, tabs.getTabCount());
        assertEquals(string(R.string.home_forum_channel_all_name), tabs.getTabAt(0).getText().toString());
        assertEquals("公告", tabs.getTabAt(5).getText().toString());
        // The Next arrow moves the pager from 0 to 1, and the tab strip follows the pager.
        click(main, R.id.homeForumNext);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView list = list(main, 1);
        // Channel 1's list holds only items with fid 1, and each title is prefixed with its
        // channel's name in brackets.
        assertTrue(((HomeListAdapter) list.getAdapter()).items.stream().allMatch(it -> it.getFid() == 1));
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvArticleTitle);
        assertTrue(title.getText().toString().startsWith("[綜合討論] "));
        // On the last page, Next stays at 5 and does not wrap around to 0.
        tabs.getTabAt(5).select();
        click(main, R.id.homeForumNext);
        assertEquals(5, pager.getCurrentItem());

        // A second answer (two resumes before the first came back) rebuilds the channels
        main.findViewById(R.id.pbForumLoading).setVisibility(View.VISIBLE);
        new GetForumListTask().submit();
        waitUntil("the second answer", () -> main.findViewById(R.id.pbForumLoading).getVisibility() == View.GONE);
        // Six pages and six tabs, not twelve, prove that the channels were replaced rather than
        // appended.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, tabs.getTabCount());
    }

    @Test
    public void channelListPagesOnAndPullRefreshesTheFirstPage() {
        MainActivity main = launch();
        RecyclerView list = list(main, 0);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        idle(500);
        // The first page holds 10 rows.
        assertEquals(10, adapter.getItemCount());
        for (int pages = 0; pages < 5; pages++) {
            int count = adapter.getItemCount();
            // Each pass flings to the bottom to ask for the next page. It only waits when the
            // count is a multiple of 10. For example, counts of 10 and then 20 each wait, but 27
            // means the last, short page has already come.
            list.scrollBy(0, 100_000);
            idle(100);
            if (count % 10 == 0) {
                waitUntil("the next page", () -> adapter.getItemCount() > count || noMoreData(main));
            }
        }
        assertTrue(adapter.getItemCount() > 20);
        // As many distinct ids as rows means that no page was appended twice.
        assertEquals(adapter.getItemCount(), adapter.items.stream().mapToInt(ForumListItem::getId).distinct().count());
        assertEquals("歡迎來到論壇", adapter.items.get(adapter.getItemCount() - 1).getSubject());

        // By now the last page has been reached, so the fragment's noMoreData flag is set.
        assertTrue(noMoreData(main));
        // Pull down on the list while it is at the top: page 1 comes back alone, and pages on again.
        list.scrollToPosition(0);
        idle(100);
        View ptr = main.findViewById(R.id.layoutRefresh);
        // The drag goes from y 50 to 150 to 450 on the pull-to-refresh layout. The first move
        // passes the touch slop and the second pulls far enough to trigger a refresh.
        drag(ptr, 50, 150, 450);
        waitUntil("the first page again", () -> adapter.getItemCount() == 10);
        idle(100);
        // A top of 0 shows that the pull offset was released after the refresh.
        assertEquals(0, list.getTop());
        list.scrollBy(0, 100_000);
        // Paging works again after the refresh, so the refresh also cleared the noMoreData flag.
        waitUntil("page 2 after the refresh", () -> adapter.getItemCount() == 20);
    }

    @Test
    public void rowMenuEditsDeletesReportsAndHides() throws Exception {
        // A base-36 suffix from the clock keeps the member name unique when the tests run more
        // than once against the same server.
        String name = "menu" + Long.toString(System.nanoTime() % 1_000_000_000L, 36);
        // The member and its thread are created by running the tasks directly. Logging out
        // afterwards makes the test log in through the member form the way a user would.
        new RegisterTask(name, name, "", "pw123456").process();
        new ThreadSendTask("menu thread " + name, "menu content", 1, 0, new int[0]).process();
        UserSession.INSTANCE.logout();

        MainActivity main = launch();
        list(main, 0);
        click(main, R.id.drawerMember);
        View form = tab(main).requireView();
        ((EditText) form.findViewById(R.id.etAccount)).setText(name);
        ((EditText) form.findViewById(R.id.etPassword)).setText("pw123456");
        form.findViewById(R.id.btnLogin).performClick();
        waitUntil("home after the login", () -> UserSession.INSTANCE.isLoggedIn() && tab(main) instanceof HomeFragment);

        // Own thread: edit opens the editor on it; delete removes it.
        RecyclerView list = list(main, 0);
        ForumListItem mine = item(list, 0);
        // The newest thread is in row 0, so row 0 is the one just posted.
        assertEquals("menu thread " + name, mine.getSubject());
        menu(main, list, 0).findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditArticleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(mine.getId(), edit.getIntExtra("ExtraArticleId", -1));
        menu(main, list, 0).findViewById(R.id.deleteBtn).performClick();
        // Delete asks for confirmation first, and the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the delete toast", () -> toastIs(R.string.toast_delete_success));
        // The page can be rebuilt while it reloads, so the rows are read again through `items`
        // until the list is non-empty and the deleted id is gone.
        waitUntil("the list without the thread", () -> page(main, 0) != null && !items(main).isEmpty()
                && items(main).stream().noneMatch(it -> it.getId() == mine.getId()));

        // Someone else's thread: report it (a second report is refused with T0001), hide its author.
        list = list(main, 0);
        // With the member's own thread deleted, row 0 now belongs to another member.
        ForumListItem other = item(list, 0);
        menu(main, list, 0);
        // Opening the sheet fetches the report types into MainActivity's `reportTypes`. The report
        // dialog needs them, so the test waits for them first.
        waitUntil("the report types", () -> field(main, "reportTypes") != null);
        report(main, list);
        waitUntil("the report toast", () -> toastIs(R.string.toast_report_send_successful));
        report(main, list);
        waitUntil("the duplicate report toast", () -> toastIs(R.string.toast_duplicate_report));

        menu(main, list, 0).findViewById(R.id.hideBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the hide toast", () -> toastIs(R.string.toast_hide_success));
        // Hiding removes every row by that author, not just the row the sheet was opened from.
        waitUntil("no row of the hidden author", () -> !items(main).isEmpty()
                && items(main).stream().noneMatch(it -> it.getAuthorId() == other.getAuthorId()));
    }

    @Test
    public void withoutNetworkATaskOffersARetryThatRunsItAgain() throws Exception {
        // TaskExecutor keeps the ConnectivityManager of the first test's application: use that one.
        Field field = TaskExecutor.class.getDeclaredField("connectivityManager");
        // The field is private, so it is opened by reflection. The saved network info is set back
        // in `finally` even if an assertion fails.
        field.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) field.get(TaskExecutor.Companion.getInstance());
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Activity splash = start(SplashActivity.class, LAUNCHER);
            // With no network, the splash's first task brings up the retry dialog at once, and the
            // user cannot dismiss it.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertEquals(string(R.string.dialog_msg_internet), shadowOf(dialog).getMessage().toString());
            assertEquals(string(R.string.dialog_title_internet), shadowOf(dialog).getTitle().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            // A retry while still offline runs the task again and fails again, which shows a new
            // dialog rather than the same one.
            assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

            // Once the network is back, retrying from the newest dialog lets the splash go on to
            // MainActivity.
            shadowOf(cm).setActiveNetworkInfo(network);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(follow(splash) instanceof MainActivity);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static android.content.SharedPreferences prefs() {
        // The app's own preferences, read through its SharedPref singleton.
        return SharedPref.Companion.getInstance().prefs;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by `ms` and runs every task that falls due in that
        // time, such as posted delays and timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean toastIs(int resId) {
        // Checks for null first, because no toast may have been shown yet.
        return ShadowToast.getLatestToast() != null && toastText().equals(string(resId));
    }

    private static Fragment tab(MainActivity main) {
        // The fragment in the main container is the tab that the drawer last selected.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** The shown list page of a channel, once its view exists. */
    private static ForumListFragment page(MainActivity main, int channel) {
        Fragment home = tab(main);
        // Returns null until the home tab is resumed, so a caller that waits will keep retrying.
        if (!(home instanceof HomeFragment) || !home.isResumed()) {
            return null;
        }
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Matches on the channel item's id and also requires the view, because the pager can
            // keep pages whose views have not been created yet.
            if (f instanceof ForumListFragment && ((ForumListFragment) f).getChannelItem().getId() == channel
                    && f.getView() != null) {
                return (ForumListFragment) f;
            }
        }
        return null;
    }

    /** Waits until the list of a channel shows rows, and returns it. */
    private static RecyclerView list(MainActivity main, int channel) {
        // A one-element array lets the lambda hand out the list it found.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("the rows of channel " + channel, () -> {
            ForumListFragment page = page(main, channel);
            list[0] = page == null ? null : page.requireView().findViewById(R.id.rvHomeForumList);
            // Having children means the rows are laid out, not just that the adapter is set.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    private static ArrayList<ForumListItem> items(MainActivity main) {
        ForumListFragment page = page(main, 0);
        // Returns an empty list while the page is being rebuilt, so `isEmpty` checks simply wait.
        return page == null ? new ArrayList<>()
                : ((HomeListAdapter) ((RecyclerView) page.requireView().findViewById(R.id.rvHomeForumList)).getAdapter()).items;
    }

    private static ForumListItem item(RecyclerView list, int row) {
        return ((HomeListAdapter) list.getAdapter()).items.get(row);
    }

    private static boolean noMoreData(MainActivity main) {
        // Reads the fragment's private flag by reflection.
        return (Boolean) field(page(main, 0), "noMoreData");
    }

    private static int firstShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Taps a row's "more" button and returns the view of the sheet it opens. */
    private static View menu(MainActivity main, RecyclerView list, int row) {
        // Idling for 100 ms lets the sheet's fragment transaction run before the sheet is looked
        // up by its tag.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnMore).performClick();
        idle(100);
        return main.getSupportFragmentManager().findFragmentByTag("BLBottomSheet").requireView();
    }

    /** Reports row 0 with the third report type. */
    private static void report(MainActivity main, RecyclerView list) {
        menu(main, list, 0).findViewById(R.id.reportBtn).performClick();
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 is the third report type in the dialog's list.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger put down at y0, moved past the touch slop to y1, then to y2, and lifted. */
    private static void drag(View view, float y0, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        // The last y value is repeated so that the finger lifts where the last move left it.
        float[] ys = {y0, y1, y2, y2};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events are 20 ms apart at x = 100. They all share the down time `t`, as the
            // events of one gesture must.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the layout react to the lifted finger.
        idle(50);
    }

    private static boolean shows(View view, String text) {
        // Searches the view tree depth first and matches any TextView whose text contains `text`.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so it fails the test.
            throw new AssertionError(e);
        }
    }
}
