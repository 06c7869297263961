/*
 * Shared setup for the app's Robolectric tests. One ForumServer serves every test; before each
 * test the event bus, stored preferences and session flag are reset, and the app's base URL is
 * pointed at the server. Activities start through recorded controllers so all of them can be
 * closed afterwards. waitUntil advances the main looper's fake time in small steps while real time
 * passes, so the server's answers can arrive between steps.
 */
package com.calvadex.blforum;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.base.ui.SharedPref;
import app.base.ui.UserSession;
import app.common.AppConfig2;

import forumserver.ForumServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the forum server replacement once, points the app at it as the start does, and drives the
 * app from its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    /**
     * Made on the first test and reused by every later one.
     */
    protected static ForumServer server;

    /** The activities a test started: closed after it, so that none of them lays out in the next test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ForumServer.start(0);
        }
        // Reset before every test, so a value one test sets does not carry into the next.
        server.validVer = 13;
        // A fresh default bus: the old one keeps earlier tests' activities subscribed, and its
        // main-thread poster stays "active" for good when a looper reset dropped its message.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private. Nulling it makes the next EventBus.getDefault() build a new bus.
        bus.setAccessible(true);
        bus.set(null, null);
        // SharedPref keeps the first application's preferences for the whole run: start each test
        // logged out, with nothing stored.
        SharedPref.Companion.getInstance().prefs.edit().clear().commit();
        // Clears a refresh flag that an earlier test may have left set.
        UserSession.INSTANCE.setRefreshing(false);
        AppConfig2.instance.setBaseUrl(server.baseUrl());
    }

    @After
    public void closeActivities() {
        // Closing destroys each activity in turn; the idle afterwards runs what their teardown
        // posted.
        for (ActivityController<?> controller : started) {
            try {
                controller.close();
            } catch (RuntimeException alreadyGone) {
                // An activity that the test already finished and destroyed.
            }
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity with the intent, as the system does. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Recorded before setup, so an activity whose creation throws is still closed after the
        // test.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Runs the main looper, a little fake time at a time, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // A 20-second real-time limit. Each round advances the looper by 50 ms of fake time and
        // sleeps 10 ms of real time for the server's threads. A 2-second fake delay therefore
        // takes 40 rounds, about 0.4 s real plus the checks.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks that were already due when the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches SplashActivity as the launcher does and returns the activity it opens. */
    protected static Activity launch(Intent intent) {
        Activity splash = start(SplashActivity.class, intent);
        return follow(splash);
    }

    protected static MainActivity launch() {
        // An ACTION_MAIN intent with the launcher category, as the home screen sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return (MainActivity) launch(intent);
    }

    /** Waits for the activity that {@code from} starts, and creates it with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        // The one-slot array lets the lambda keep the intent it found. Each started intent is
        // taken from the shadow once, so two follows never return the same screen.
        Intent[] next = new Intent[1];
        waitUntil("an activity started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // The class comes from the intent's component, so the intent must name its activity
            // explicitly.
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            // The server answers only once the screen is up, as a network slower than a screen's
            // start does: screens send in onCreate but listen from onResume.
            synchronized (server) {
                return start(type, next[0]);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String toastText() {
        assertNotNull("no toast", ShadowToast.getLatestToast());
        // Reads the custom txtMsg view, so only toasts built with that layout can be matched.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMsg)).getText().toString();
    }

    protected static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        // Idling after the click runs everything the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
