/*
 * Keeps a static, process-wide list of forum channels and resolves a channel id to its name. The
 * list is filled on first use, either by setChannels or from the "BLAllCategory" array stored in
 * SharedPref. Also supplies a shared focus listener that gives an EditText a red frame when it
 * loses focus while empty and a pink frame otherwise. A helper returns the default display size.
 */
package app.forum.shared;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.base.ui.SharedPref;

import androidx.core.content.ContextCompat;

import com.calvadex.blforum.R;
import com.calvadex.blforum.data.model.ForumChannelListItem;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;

public final class ChannelCache {
    public static final ChannelCache instance = new ChannelCache();

    /**
     * Shared by every caller through the static field; once it holds items, neither setChannels
     * nor getCategoryName fills it again.
     */
    public static ArrayList<ForumChannelListItem> channels = new ArrayList<>();

    public static final class FocusBorderListener implements View.OnFocusChangeListener {
        public static final FocusBorderListener instance = new FocusBorderListener();

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                // Only loss of focus is handled, and gaining focus leaves the background as it
                // was. The cast throws ClassCastException if the listener is attached to a view
                // that is not an EditText.
                boolean isErr = ((EditText) view).getText().length() == 0;

                view.setBackground(ContextCompat.getDrawable(
                        ((EditText) view).getContext(),
                        isErr ? R.drawable.red_round_corner_frame : R.drawable.pink_round_corner_frame
                ));
            }
        }
    }

    public static final View.OnFocusChangeListener focusListener = FocusBorderListener.instance;

    @NotNull
    public Point getScreenSize(@NotNull Context ctx) {
        Point size = new Point(0, 0);

        Object winSvcObj = ctx.getSystemService(Context.WINDOW_SERVICE);
        // If the service is missing or is not a WindowManager, the returned point stays (0, 0).
        WindowManager wm = winSvcObj instanceof WindowManager ? (WindowManager) winSvcObj : null;

        if (wm != null) {
            wm.getDefaultDisplay().getSize(size);
        }

        return size;
    }

    public void setChannels(@NotNull ArrayList<ForumChannelListItem> list) {
        // Only the first non-empty list is kept and later calls are ignored while the cache holds
        // items, so passing the same list twice does not duplicate entries.
        if (channels.size() == 0) {
            channels.addAll(list);
        }
    }

    public View.OnFocusChangeListener getFocusListener() {
        return focusListener;
    }

    @NotNull
    public String getCategoryName(int cid) {
        if (channels.size() == 0) {
            SharedPref pref = SharedPref.Companion.getInstance();
            ForumChannelListItem[] list = pref.getObject(
                    "BLAllCategory",
                    ForumChannelListItem[].class
            );

            // With no stored array the cache stays empty, so the next call repeats the SharedPref
            // lookup.
            if (list == null) {
                return "";
            }

            Collections.addAll(channels, list);
        }

        // Linear scan that returns the first match; an unknown id gives an empty string, e.g. cid
        // 7 against channels with ids 1 and 3 returns "".
        for (ForumChannelListItem item : channels) {
            if (item.getId() == cid) {
                return item.getName();
            }
        }

        return "";
    }
}
