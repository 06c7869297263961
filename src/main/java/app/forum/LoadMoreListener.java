/*
 * Carries one callback that receives the adapter position of the row that was just bound.
 */
package app.forum;

/**
 * Told by a list adapter when the row five from the end is bound, so the owner fetches the next page.
 */
public interface LoadMoreListener {
    void onLoadMore(int position);
}
