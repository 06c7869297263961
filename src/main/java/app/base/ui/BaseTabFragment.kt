/*
 * Base fragment for tabbed screens. Subclasses supply clearViewCache, which runs each time the
 * view is destroyed. Glide's in-memory image cache is cleared on low memory and on final destroy.
 * setupTabLayout restyles a BLForumTabLayout and re-spaces its tab views, so it has to run after
 * the tabs exist.
 */
package app.base.ui

import com.bumptech.glide.Glide
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvadex.blforum.custom.ui.BLForumTabLayout

abstract class BaseTabFragment : Fragment() {
    abstract fun clearViewCache()

    fun setupTabLayout(tabLayout: BLForumTabLayout, selectedTabColor: Int, textColor: Int, selectedTextColor: Int) {
        tabLayout.setSelectedTabIndicatorColor(selectedTabColor)
        // Sizes are given in dp and multiplied by screen density. At density 2.0 the indicator is
        // 8 px, the outer margin is 32 px and each half-gap is 24 px.
        tabLayout.setSelectedTabIndicatorHeight((4 * resources.displayMetrics.density).toInt())
        tabLayout.setTabTextColors(
            textColor,
            selectedTextColor
        )
        val marginPx = (16 * resources.displayMetrics.density).toInt()
        val paddingPx = (24 * resources.displayMetrics.density).toInt()

        // The tab views are the children of the layout's first child
        val tabStrip: View = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val childCount: Int = tabStrip.getChildCount()
            for (i in 0 until childCount) {
                val tabView: View = tabStrip.getChildAt(i)
                // Clearing the minimum width and the side padding lets the margins set below
                // decide all horizontal spacing.
                tabView.minimumWidth = 0
                tabView.setPadding(0,
                    tabView.paddingTop,
                    0,
                    tabView.paddingBottom)
                if (tabView.getLayoutParams() is ViewGroup.MarginLayoutParams) {
                    val layoutParams = tabView.getLayoutParams() as ViewGroup.MarginLayoutParams
                    // With a single tab this branch wins, so that tab's right margin is half of
                    // paddingPx rather than marginPx.
                    if (i == 0) {
                        layoutParams.leftMargin = marginPx
                        layoutParams.rightMargin = paddingPx / 2
                    } else if (i == childCount - 1) {
                        layoutParams.leftMargin = paddingPx / 2
                        layoutParams.rightMargin = marginPx
                    } else {
                        layoutParams.leftMargin = paddingPx / 2
                        layoutParams.rightMargin = paddingPx / 2
                    }
                }
            }
            // Changed margins only show after a new layout pass.
            tabLayout.requestLayout()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        this.clearImageCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.clearImageCache()
    }

    fun clearImageCache() {
        // Does nothing while the fragment has no context.
        context?.let { Glide.get(it).clearMemory() }
    }
}
