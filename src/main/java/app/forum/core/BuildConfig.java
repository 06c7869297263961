package app.forum.core;

/**
 * Build switches. FOR_STORE true = store build (the splash reads the config's "android" entry),
 * false = APK build (its "android_apk" entry).
 */
public final class BuildConfig {
    public static final Boolean FOR_STORE = false;
}
