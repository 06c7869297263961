/*
 * Builds a centered toast whose custom view is inflated from a layout, with a rounded, colored
 * message background and a minimum width tied to the screen. The companion factories create the
 * toast, then set the message text and duration on the txtMsg view created in init, so that layout
 * must contain txtMsg. show keeps only a weak reference to the context and skips showing once it
 * is gone.
 */
package app.forum.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.forum.client.ui.drawable.RoundedDrawable
import app.forum.shared.ChannelCache
import com.calvadex.blforum.R
import java.lang.ref.WeakReference

class CustomToast(context: Context) : Toast(context) {

    private var contextRef = WeakReference(context)

    init {
        val inflater = LayoutInflater.from(context)
        val parentLayout = ConstraintLayout(context)

        // Inflating with a root attaches the layout to parentLayout and returns that root, so the
        // toast's view is the wrapping ConstraintLayout.
        val toastLayout = inflater.inflate(R.layout.layout_toast_common, parentLayout) as ConstraintLayout

        view = toastLayout
        setGravity(Gravity.CENTER, 0, 0)

        setupLayout(context, toastLayout)
    }

    companion object {

        fun makeWithResId(context: Context, resId: Int, duration: Int = LENGTH_SHORT): CustomToast {
            val constMessage = context.resources.getString(resId)
            return makeWithText(context, constMessage, duration)
        }

        fun makeWithText(context: Context, text: String, duration: Int = LENGTH_SHORT): CustomToast {
            val toast = CustomToast(context)

            val tvToastText = toast.view.findViewById<TextView>(R.id.txtMsg)
            tvToastText.text = text

            toast.duration = duration

            return toast
        }

        private fun setupLayout(context: Context, view: View) {
            val toastColorDrawable = RoundedDrawable()
            toastColorDrawable.setColor(view.resources.getColor(R.color.blue_53b9d5))
            view.findViewById<TextView>(R.id.txtMsg).background = toastColorDrawable

            val screenSize = ChannelCache.instance.getScreenSize(context)
            // The minimum width is 56% of the screen width, truncated: a 1080-pixel width gives
            // 604.
            view.findViewById<TextView>(R.id.txtMsg).minWidth = (screenSize.x * 0.56).toInt()
        }
    }

    override fun show() {
        // If the context has been garbage collected, the call does nothing.
        val context = contextRef.get() ?: return

        // A finishing activity on API 25 gets no toast
        if (context is Activity) {
            if (context.isFinishing && Build.VERSION.SDK_INT == 25) {
                return
            }
        }

        super.show()
    }
}
