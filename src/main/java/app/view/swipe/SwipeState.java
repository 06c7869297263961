/*
 * Holds a swipe's target view, current offset, threshold, mode and callbacks; mode accepts only 0
 * or 1, and every movement check needs a view.
 */
package app.view.swipe;

import android.view.View;
import app.view.swipe.util.Logger;

public class SwipeState {
	public View view;
	public int offset;
	public int threshold;
	public int mode = 1;
	public SwipeListener listener;
	public SwipeCallback callback;

	public void setMode(final int flag) {
		// Any flag other than 0 or 1 is logged as an error and leaves mode unchanged.
		final boolean show = 0 == flag;
		final boolean back = 1 == flag;
		if (show || back) {
			mode = flag;
		} else {
			Logger.logError("flag value is bad!");
		}
	}

	public boolean isActive() {
		return hasView() && mode == 1;
	}

	// direction -1 needs a negative resulting offset, direction 1 a positive one
	public boolean canMove(final byte direction,
	                       final float offset) {
		if (!hasView()) {
			return false;
		}
		if (direction == -1) {
			// Example: with offset 5, a move of -8 gives -3, so direction -1 is allowed.
			return this.offset + offset < 0;
		} else if (direction == 1) {
			return this.offset + offset > 0;
		} else {
			return false;
		}
	}

	public boolean hasView() {
		return view != null;
	}
}
