/*
 * Callbacks that a swipe driver invokes on start, on each move with its offset, and on end.
 */
package app.view.swipe;

public interface SwipeListener {
	void onSwipeStart();

	void onSwipeMove(float offset);

	void onSwipeEnd();
}
