/*
 * Robolectric tests that drive the composer (CreateArticleActivity) and the editor
 * (EditArticleActivity) through their views, against a ForumServer started fresh for each test,
 * and then check what the server and the list screens show. Each test logs demo in through the
 * member form and waits with waitUntil for every asynchronous result. The tests hold the server's
 * answers back inside blocks synchronized on own: open() uses one while follow() brings up the
 * next screen, and the tests use one while an activity is paused mid-upload. pick() writes real
 * PNG files and answers the picker request the activity started, and tile() and grid() reach the
 * picture grid once it is laid out. setPictures and call talk to the server directly over HTTP,
 * with bodies wrapped by WireCrypto, to seed a thread's pictures before the app loads it.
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
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.ui.UserSession;
import app.common.AppConfig2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import forumserver.ForumServer;
import forumserver.WireCrypto;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Writing a thread, editing one's own, their pictures, and leaving either screen. */
public class WritingTest extends AppTestBase {
    /** A server of this test's own, so that demo's posts and edits disturb no other test. */
    private ForumServer own;

    @Before
    public void startOwnServer() throws Exception {
        // The base URL is set before any activity is launched, so every request the app makes in
        // this test goes to own.
        own = ForumServer.start(0);
        AppConfig2.instance.setBaseUrl(own.baseUrl());
    }

    @After
    public void stopOwnServer() {
        // Runs after each test, failing ones included, so the servers do not pile up.
        own.stop();
    }

    @Test
    public void writeThreadWithPicturesShowsItInItsChannel() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.btnCreateArticle);
        CreateArticleActivity create = open(main);
        type(create, R.id.etSubject, "我的第一篇");
        type(create, R.id.etContent, "今天天氣很好");
        ((Spinner) create.findViewById(R.id.spinnerCategory)).setSelection(1); // 綜合討論, after "nothing"
        click(create, R.id.radioBtnYes);

        tile(create, 0).performClick(); // the "add" tile opens the picker
        pick(create, 4);
        assertEquals(5, grid(create).getAdapter().getItemCount()); // 4 pictures and the "add" tile
        // Deleting position 1 drops one picture, leaving three pictures and the "add" tile.
        tile(create, 1).findViewById(R.id.ivDeletePicture).performClick();
        assertEquals(4, grid(create).getAdapter().getItemCount());
        // An empty picture is refused while the other three upload; without it the post goes again
        tile(create, 3).performClick();
        // With three pictures, position 3 is the "add" tile; the temp file is created empty, so
        // this is the upload that gets refused.
        answerPicker(create, Uri.fromFile(File.createTempFile("empty", ".png", RuntimeEnvironment.getApplication().getCacheDir())));
        click(create, R.id.btnPost);
        // The test expects the three good pictures to be counted and the loading dialog closed,
        // with the form still open after the refused one.
        waitUntil("the three uploads", () -> create.uploadedCount == 3 && !create.loadingDialog.isShowing());
        // The empty picture is still at position 3; removing it leaves only the three pictures
        // already uploaded for the second post.
        tile(create, 3).findViewById(R.id.ivDeletePicture).performClick();

        synchronized (own) { // the app goes to the background while the pictures upload
            click(create, R.id.btnPost);
            // The pause happens while the server is held, so the upload answers reach a paused
            // activity, and the post is still expected to finish.
            pause(create);
        }
        waitUntil("the thread sent", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not pass the composer's result back to main, so the test delivers it as
        // the system would, before it waits for the new row.
        shadowOf(main).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        // A row title is the board name in brackets followed by the subject.
        View row = waitForRow(main, "[綜合討論] 我的第一篇");
        // Three pictures fill the row of three
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutImgs).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ivOneImg).getVisibility());
    }

    @Test
    public void composerRefusesEmptyFieldsAndAsksBeforeLeaving() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.btnCreateArticle);
        CreateArticleActivity create = open(main);
        click(create, R.id.imgBtnClose);
        assertTrue("nothing entered: leaves at once", create.isFinishing());

        click(main, R.id.btnCreateArticle);
        create = open(main);
        click(create, R.id.btnPost); // subject empty
        assertEquals(string(R.string.toast_text_is_empty), toastText());
        // A subject of only spaces passes the local subject check, so the next refusal is for
        // content. The toast is not reset here, so the focus moving to etContent is what this step
        // checks.
        type(create, R.id.etSubject, "   ");
        click(create, R.id.btnPost); // content empty
        assertTrue(create.findViewById(R.id.etContent).hasFocus());
        type(create, R.id.etContent, "內容");
        // Toasts are reset before each check, so the next assertion cannot pass on an earlier
        // toast.
        ShadowToast.reset();
        click(create, R.id.btnPost); // board not chosen
        assertEquals(string(R.string.toast_text_is_empty), toastText());
        ((Spinner) create.findViewById(R.id.spinnerCategory)).setSelection(2);
        ShadowToast.reset();
        click(create, R.id.btnPost); // 18+ not chosen
        // The unanswered 18+ question is shown by turning its label red_d0021b.
        assertEquals(create.getResources().getColor(R.color.red_d0021b),
                ((TextView) create.findViewById(R.id.tvAdultPicture)).getCurrentTextColor());
        assertEquals(string(R.string.toast_text_is_empty), toastText());

        // The server refuses a blank subject (T0006): its message, and the form is usable again
        click(create, R.id.radioBtnNo);
        ShadowToast.reset();
        click(create, R.id.btnPost);
        // The answer arrives asynchronously, so the test waits for any toast before reading it.
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.toast_no_content), toastText());
        // The loading dialog has to be closed after a refusal so that the form can be used again.
        assertFalse(create.loadingDialog.isShowing());
        // An empty picture is refused by the upload (E0004), and nothing is sent
        type(create, R.id.etSubject, "標題");
        tile(create, 0).performClick();
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        // createNewFile makes a zero-length file; it returns false, failing the assertion, if a
        // file with that name is already in the cache.
        assertTrue(empty.createNewFile());
        answerPicker(create, Uri.fromFile(empty));
        ShadowToast.reset();
        click(create, R.id.btnPost);
        waitUntil("the upload refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.toast_post_picture_failed), toastText());
        assertFalse(create.loadingDialog.isShowing());
        // The activity is still open: the thread is not sent after a failed upload.
        assertFalse(create.isFinishing());
        // An upload answered with an error status and no JSON ends too
        AppConfig2.instance.setBaseUrl(own.baseUrl() + "/gone");
        click(create, R.id.btnPost);
        // create is assigned twice above, so a lambda cannot capture it; the dialog is copied into
        // a local variable first.
        android.app.Dialog loading = create.loadingDialog;
        waitUntil("the failed upload", () -> !loading.isShowing());
        AppConfig2.instance.setBaseUrl(own.baseUrl());

        // Something entered: leave or stay
        click(create, R.id.imgBtnClose);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.dialog_cancel_post_title), shadowOf(dialog).getTitle().toString());
        // NEGATIVE stays and POSITIVE leaves, as the isFinishing checks after each answer show.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(create.isFinishing());
        click(create, R.id.imgBtnClose);
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
    }

    @Test
    public void editOwnThreadKeepsRemovesAndAddsPictures() throws Exception {
        setPictures(6, 1, 2); // demo's seeded 巷口的牛肉麵 (美食天地), until now with picture 2 alone
        MainActivity main = loggedIn();
        // The row menu of one's own thread in its channel
        ((ViewPager) main.findViewById(R.id.homeViewPager)).setCurrentItem(3);
        waitForRow(main, "[美食天地] 巷口的牛肉麵").findViewById(R.id.btnMore).performClick();
        // The row's more button opens a bottom sheet, and its edit button starts the editor.
        sheetButton(main, R.id.editBtn);
        EditArticleActivity edit = open(main);
        // The editor fills its fields from the server's answer, so the test waits for them instead
        // of reading them at once.
        waitUntil("the thread's fields", () -> text(edit, R.id.etSubject).equals("巷口的牛肉麵"));
        assertTrue(text(edit, R.id.etContent).startsWith("最近發現巷口"));
        assertEquals("美食天地", ((Spinner) edit.findViewById(R.id.spinnerCategory)).getSelectedItem().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.radioBtnNo)).isChecked());
        assertEquals(3, grid(edit).getAdapter().getItemCount()); // pictures 1 and 2, and the "add" tile
        // Save is expected to be disabled before anything is changed.
        assertFalse(edit.findViewById(R.id.btnSave).isEnabled());

        tile(edit, 0).findViewById(R.id.ivDeletePicture).performClick(); // picture 1 removed, 2 kept
        tile(edit, 1).performClick();
        pick(edit, 1);
        // One picture removed and one added keeps two pictures and the "add" tile.
        assertEquals(3, grid(edit).getAdapter().getItemCount());
        type(edit, R.id.etSubject, "巷口的牛肉麵（更新）");
        synchronized (own) { // the app goes to the background while the picture uploads
            click(edit, R.id.btnSave);
            pause(edit);
        }
        waitUntil("the edit saved", edit::isFinishing);

        // The editor is expected to start the thread page as it finishes, and the test follows it
        // there.
        ThirdPageActivity third = open(edit);
        waitUntil("the edited thread", () -> text(third, R.id.txtArticleTitle).equals("[美食天地] 巷口的牛肉麵（更新）"));
        ViewPager pictures = third.findViewById(R.id.viewPagerPicture);
        // Two pages: the kept picture 2 and the newly added one.
        assertEquals(2, pictures.getAdapter().getCount());
    }

    @Test
    public void editorRefusesEmptyFieldsHoldsTenPicturesAndAsksBeforeLeaving() throws Exception {
        MainActivity main = loggedIn();
        // The thread page's own menu
        ((ViewPager) main.findViewById(R.id.homeViewPager)).setCurrentItem(3);
        // Tapping the row's content, not its more button, opens the thread page.
        waitForRow(main, "[美食天地] 巷口的牛肉麵").findViewById(R.id.layoutContent).performClick();
        ThirdPageActivity third = open(main);
        waitUntil("the thread page", () -> text(third, R.id.txtArticleTitle).endsWith("巷口的牛肉麵"));
        click(third, R.id.btnMore);
        sheetButton(third, R.id.editBtn);
        EditArticleActivity edit = open(third);
        // Two entries: the thread's one seeded picture and the "add" tile.
        waitUntil("the thread's fields", () -> grid(edit).getAdapter().getItemCount() == 2);

        // Up to 10 pictures: the picker is asked for 9 more, and the "add" tile gives way
        tile(edit, 1).performClick();
        // Twelve files are offered for the nine free places, and the grid is expected to stop at
        // ten pictures in all.
        pick(edit, 12);
        assertEquals(10, grid(edit).getAdapter().getItemCount()); // 10 pictures, no "add" tile
        // Deleting position 9 frees a place, so the count stays at ten: nine pictures and the
        // "add" tile again.
        tile(edit, 9).findViewById(R.id.ivDeletePicture).performClick();
        assertEquals(10, grid(edit).getAdapter().getItemCount());
        assertNull(tile(edit, 9).findViewById(R.id.ivDeletePicture)); // the "add" tile is back

        // The empty fields are refused one at a time, subject first, just as in the composer.
        type(edit, R.id.etSubject, "");
        click(edit, R.id.btnSave);
        assertEquals(string(R.string.toast_text_is_empty), toastText());
        type(edit, R.id.etSubject, "標題");
        type(edit, R.id.etContent, "");
        ShadowToast.reset();
        click(edit, R.id.btnSave);
        assertEquals(string(R.string.toast_text_is_empty), toastText());
        assertTrue(edit.findViewById(R.id.etContent).hasFocus());

        // Back and the close button both ask; "think again" stays, "leave" leaves
        edit.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.dialog_cancel_edit_title), shadowOf(dialog).getTitle().toString());
        // NEGATIVE is "think again": the editor must still be open afterwards.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        click(edit, R.id.imgBtnClose);
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
    }

    /**
     * follow(), with the server held until the new activity is resumed: the screens ask for their
     * data in onCreate and hear the answer only once registered in onResume.
     */
    private <T extends Activity> T open(Activity from) {
        // The lock is released only when follow() returns, after the new activity has resumed.
        synchronized (own) {
            return follow(from);
        }
    }

    /** The system's pause of a screen that goes to the background. */
    private static void pause(Activity activity) {
        // performPause is not public Activity API, so it is called by reflection to make the
        // activity go through its own pause as the system would.
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
    }

    /** Launches the app and logs demo in through the Member tab's form. */
    private static MainActivity loggedIn() {
        MainActivity main = launch();
        click(main, R.id.drawerMember);
        type(main, R.id.etAccount, "demo");
        type(main, R.id.etPassword, "demo1234");
        click(main, R.id.btnLogin);
        // The wait also needs more than three home pages, because the tests then move to page 3.
        waitUntil("the login and the home tab", () -> UserSession.INSTANCE.isLoggedIn()
                && main.findViewById(R.id.homeViewPager) != null
                && ((ViewPager) main.findViewById(R.id.homeViewPager)).getAdapter().getCount() > 3);
        return main;
    }

    /** Taps a dialog button; the dialog hands the tap to its listener through the main looper. */
    private static void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The main looper is idled so the listener runs now; the dialog must then be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as an empty string, so waiting lambdas can poll before the screen
        // is built.
        return view == null ? "" : view.getText().toString();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.rvPictureList);
    }

    /** The picture grid's tile at {@code position}, once it is laid out. */
    private static View tile(Activity activity, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // The holder is looked up only once no layout is pending; a position not yet bound gives
        // null and the wait goes on. The one-element array carries the holder out of the lambda.
        waitUntil("tile " + position, () -> !grid(activity).isLayoutRequested()
                && (holder[0] = grid(activity).findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    /** Answers the picker the app started, as the system's would, with {@code count} new PNG files. */
    private static void pick(Activity activity, int count) throws Exception {
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            // Each file is a valid 8x8 PNG, unlike the zero-length files the tests use to trigger
            // refusals.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            uris[i] = Uri.fromFile(file);
        }
        answerPicker(activity, uris);
    }

    private static void answerPicker(Activity activity, Uri... uris) {
        // Robolectric removes the request from the shadow's queue when it is read, so each picker
        // launch is answered only once.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the picker was not started", request);
        // The answer must match the request code of the launch it replies to.
        assertEquals(553, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Every URI goes in the ClipData, and the first one is also set as the intent's data, as
        // for a multiple pick; uris needs at least one entry.
        ClipData clip = new ClipData("pictures", new String[]{"image/png"}, new ClipData.Item(uris[0]));
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent answer = new Intent().setData(uris[0]);
        answer.setClipData(clip);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // The result is delivered through the main looper, so the looper is idled before the grid
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row whose title is {@code title}, once the list shows it. */
    private static View waitForRow(Activity activity, String title) {
        View[] row = new View[1];
        waitUntil("a row " + title, () -> (row[0] = find(activity.getWindow().getDecorView(), title)) != null);
        // Climbs from the matching title until its parent is the RecyclerView, so the whole row is
        // returned.
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        return row[0];
    }

    private static View find(View view, String text) {
        // Depth-first search for a view that is shown and whose text is exactly the title; views
        // with the same text that are not shown are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a button of the bottom sheet the activity shows. */
    private static void sheetButton(FragmentActivity activity, int id) {
        View[] button = new View[1];
        // The sheet is a fragment that appears later, so the fragments are polled until one has a
        // view holding the button.
        waitUntil("the sheet", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && (button[0] = f.getView().findViewById(id)) != null));
        button[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives demo's thread these pictures through the server's own API. */
    private void setPictures(int tid, int... imageIds) throws Exception {
        // Logs in directly for an access token, without going through the app's session.
        String token = call("/member/login", "{\"username\":\"demo\",\"password\":\"demo1234\"}", null)
                .getAsJsonObject("permit").get("access_token").getAsString();
        // The thread's edit info goes back whole with only images replaced; Arrays.toString gives
        // text such as [1, 2], which parses as a JSON array.
        JsonObject thread = call("/thread/edit-info", "{\"id\":" + tid + "}", token);
        thread.add("images", JsonParser.parseString(Arrays.toString(imageIds)));
        call("/thread/edit", thread.toString(), token);
    }

    private JsonObject call(String path, String json, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(own.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Both directions are wrapped by WireCrypto and sent as US-ASCII text. A false result
        // fails with the whole answer as the message; otherwise its data object is returned.
        connection.getOutputStream().write(WireCrypto.encrypt(json).getBytes(StandardCharsets.US_ASCII));
        JsonObject result = JsonParser.parseString(WireCrypto.decrypt(
                new String(connection.getInputStream().readAllBytes(), StandardCharsets.US_ASCII))).getAsJsonObject();
        assertTrue(result.toString(), result.get("result").getAsBoolean());
        return result.getAsJsonObject("data");
    }
}
