/*
 * Runnable that, when run, tells the fragment held by its callback to reload its first page of
 * data.
 */
package app.forum.home;

public final class ForumRefreshTask implements Runnable {
    public final RefreshCallback callback;

    // Constructor

    public ForumRefreshTask(RefreshCallback callback) {
        this.callback = callback;
    }

    // Override::Runnable

    @Override
    public final void run() {
        this.callback.fragment.reloadFirstPage();
    }
}
