/*
 * Application subclass that, on startup, publishes itself through the static instance field (also
 * reachable via Companion.getInstance()) and hands a FirebaseAnalytics object to AnalyticsHolder,
 * so both are set only after onCreate has run.
 */
package com.calvadex.blforum.core;

import app.forum.shared.AnalyticsHolder;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class BLForumApp extends MultiDexApplication {
    public static BLForumApp instance;
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsHolder.analytics = firebaseAnalytics;
    }

    public static final class Companion {
        private Companion() {}

        public final BLForumApp getInstance() {
            return BLForumApp.instance;
        }
    }
}
