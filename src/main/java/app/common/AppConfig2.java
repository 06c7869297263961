/*
 * Holds the API base address, joins it with request paths and gives date bounds in milliseconds;
 * the single instance and baseUrl are static, so setBaseUrl affects every later buildUrl call.
 */
package app.common;

import app.core.FeatureFlags;
import app.util.text.StringHelper;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class AppConfig2 {

    public static String baseUrl;

    static {
        Intrinsics.checkExpressionValueIsNotNull(FeatureFlags.enabled, "BuildConfig.DEV_MODE");
        // Checked non-null first because the comparison unboxes the flag; false picks the first
        // address, anything else the second.
        baseUrl = FeatureFlags.enabled == false ? "https://api.service.example" : "http://api-dev.service.example";
    }

    public final String buildUrl(String path) {
        if (path == null) {
            throw null;
        } else {
            if (TextUtils.isEmpty(path)) {
                throw new NullPointerException("Parameter path cannot be null or empty string");
            }
            Object[] args = {baseUrl, path};
            // Plain concatenation with no separator: base "B" and path "/x" give "B/x", so the
            // path carries its own leading slash.
            return StringHelper.formatChecked(args, args.length, "%s%s", "java.lang.String.format(format, *args)");
        }
    }

    public final void setBaseUrl(String strUrl) {
        if (strUrl == null) {
            throw null;
        } else {
            baseUrl = strUrl;
        }
    }

    public final long minDefaultDate() {
        Calendar defaultMinDate = Calendar.getInstance();
        // The time of day is left as the current time.
        defaultMinDate.set(1911, Calendar.JANUARY, 1);
        Intrinsics.checkExpressionValueIsNotNull(defaultMinDate, "defaultMinDate");
        return defaultMinDate.getTimeInMillis();
    }

    public final long maxDateFor(Calendar currentDate) {
        if (currentDate == null) {
            throw null;
        } else {
            // Changes the caller's Calendar in place: one year back, then the last day of December
            // of that year, keeping the time of day.
            currentDate.add(Calendar.YEAR, -1);
            currentDate.set(Calendar.MONTH, Calendar.DECEMBER);
            currentDate.set(Calendar.DAY_OF_MONTH, 31);
            return currentDate.getTimeInMillis();
        }
    }

    public enum MainTab {
        Home,
        Searching,
        Interaction,
        Member;
    }

    public static final AppConfig2 instance;

    static {
        instance = new AppConfig2();
    }

}
