/*
 * Turns a released pull into work on the UI thread. onRefresh queues a ForumRefreshTask that is
 * given this callback, and through its public field the fragment.
 */
package app.forum.home;

import android.os.Handler;
import android.os.Looper;

import app.view.swipe.SwipeCallback;

/**
 * The pull-refresh listener of a ForumListFragment: a pull reloads the fragment's first page.
 */
public final class RefreshCallback implements SwipeCallback {
    public final ForumListFragment fragment;

    public RefreshCallback(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Posting to the main looper's handler runs the task later on the main thread, whichever
        // thread calls onRefresh.
        new Handler(Looper.getMainLooper()).post(new ForumRefreshTask(this));
    }
}
