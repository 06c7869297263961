package app.base.ui

import app.config.c_2
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import c.u.v
import com.calvadex.blforum.custom.ui.BLForumTabLayout

abstract class BaseTabFragment : Fragment() {
    abstract fun clearViewCache()

    fun setupTabLayout(tabLayout: BLForumTabLayout, selectedTabColor: Int, textColor: Int, selectedTextColor: Int) {
        tabLayout.setSelectedTabIndicatorColor(selectedTabColor)
        tabLayout.setSelectedTabIndicatorHeight((4 * resources.displayMetrics.density).toInt())
        tabLayout.a(
            textColor,
            selectedTextColor
        )
        val marginPx = v.a(16)
        val paddingPx = v.a(24)

        // The tab views are the children of the layout's first child
        val tabStrip: View = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val childCount: Int = tabStrip.getChildCount()
            for (i in 0 until childCount) {
                val tabView: View = tabStrip.getChildAt(i)
                tabView.minimumWidth = 0
                tabView.setPadding(0,
                    tabView.paddingTop,
                    0,
                    tabView.paddingBottom)
                if (tabView.getLayoutParams() is ViewGroup.MarginLayoutParams) {
                    val layoutParams = tabView.getLayoutParams() as ViewGroup.MarginLayoutParams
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
        context?.let { c_2.b(it).a() }
    }
}
