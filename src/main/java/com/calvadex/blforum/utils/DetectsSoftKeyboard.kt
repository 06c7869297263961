/*
 * Infers the soft keyboard's state from the view's own height changes. The tallest height seen so
 * far counts as the full height, and each new size is compared with it. The listener hears only
 * about real flips between shown and hidden.
 */
package com.calvadex.blforum.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Root view of the thread page. It tells its listener when the soft keyboard shows or hides: the
 * window resizes for the keyboard (adjustResize), so the view loses height while it is up.
 */
class DetectsSoftKeyboard(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface SoftKeyboardListener {
        fun onKeyboardVisibilityChanged(isVisible: Boolean)
    }

    private var listener: SoftKeyboardListener? = null
    private var fullHeight = 0
    private var keyboardVisible = false

    fun setListener(listener: SoftKeyboardListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // fullHeight never decreases. On the first layout it becomes h, so the difference is 0,
        // nothing is reported and no listener is called.
        fullHeight = maxOf(fullHeight, h)
        // Losing more than a quarter of the full height means the keyboard is up.
        val visible = fullHeight - h > fullHeight / 4
        // With a full height of 1600, shrinking to 1000 loses 600, which is more than 400, so the
        // view reports visible. Growing back to 1600 loses 0 and reports hidden. A listener that
        // is still null is skipped, but the state is kept.
        if (visible != keyboardVisible) {
            keyboardVisible = visible
            listener?.onKeyboardVisibilityChanged(visible)
        }
    }
}
