/*
 * Reports whether a view can scroll vertically in a given direction by delegating to
 * View.canScrollVertically.
 */
package app.view.swipe.util;

import android.os.Build;
import android.view.View;

public class ScrollCompat {

	public static boolean canScrollVertically(View view,
	                                          int direction) {
		final int api = Build.VERSION.SDK_INT;
		return view.canScrollVertically(direction);
	}
}
