/*
 * Holds one process-wide FirebaseAnalytics reference in a public static field, null until some
 * caller assigns it.
 */
package app.forum.shared;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHolder {
    public static final AnalyticsHolder instance = new AnalyticsHolder();

    public static FirebaseAnalytics analytics;
}
