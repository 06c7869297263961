/*
 * Static string-building and logging helpers: concatenation wrappers, StringBuilder factories,
 * EditText readers guarded by Kotlin Intrinsics null checks, and Log.e writers. The task classes
 * pair newBuilder with logAppend, starting a builder with a prefix such as "Generic Error: " and
 * then appending the exception message before logging it.
 */
package app.util.text;

import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    public static int lengthPlus(String text, int extra) {
        // String.valueOf turns null into "null", so lengthPlus(null, 2) returns 6 instead of
        // throwing.
        return String.valueOf(text).length() + extra;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);

        return builder.toString();
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);

        return builder.toString();
    }

    @NotNull
    public static String formatChecked(Object[] args, int count, String format, String expression) {
        // Only the first count elements of args are formatted; if count exceeds args.length,
        // copyOf pads with nulls, e.g. count 3 on a two-element array passes a null third
        // argument.
        String result = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkExpressionValueIsNotNull(result, expression);
        return result;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void clearText(@NotNull EditText editText, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(editText, expression);
        editText.getText().clear();
    }

    public static void logException(Exception exception, StringBuilder builder, String tag) {
        // A null localized message is appended as the text "null"; the whole builder is then
        // logged at error level.
        builder.append(exception.getLocalizedMessage());
        Log.e(tag, builder.toString());
    }

    public static boolean textEquals(@NotNull EditText editText, String expression, String expected) {
        Intrinsics.checkExpressionValueIsNotNull(editText, expression);
        // areEqual is null-safe, so a null expected never equals the EditText's text string.
        return Intrinsics.areEqual(editText.getText().toString(), expected);
    }

    public static String readText(@NotNull EditText editText, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(editText, expression);
        return editText.getText().toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static void logAppend(StringBuilder builder, String text, String tag) {
        // Mutates the caller's builder, so the prefix and the appended text are logged together as
        // one error-level line under the given tag.
        builder.append(text);
        Log.e(tag, builder.toString());
    }
}
