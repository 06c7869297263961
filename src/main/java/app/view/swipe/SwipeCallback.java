/*
 * A single-method callback, so RefreshCallback or a lambda can implement it.
 */
package app.view.swipe;

/**
 * Told when a pull passed the header's height and was released: the owner reloads its content.
 */
public interface SwipeCallback {
	void onRefresh();
}
