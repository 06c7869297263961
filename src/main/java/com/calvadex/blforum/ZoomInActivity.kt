/*
 * Full-screen image viewer. onCreate reads a list of ForumImage from the intent and builds one
 * page per image, loaded with Glide. When there is more than one image it also adds one indicator
 * dot per image. The pages go to an ImagePagerAdapter on a ZoomInViewPager. Page swipes and
 * FlagEvent handling both read and move currentIndex, so they step from the same position, and
 * FlagEvent arrives through EventBus only between onResume and onPause.
 */
package com.calvadex.blforum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.forum.adapter.ImagePagerAdapter
import app.net.event.FlagEvent
import com.calvadex.blforum.core.BaseActivity
import com.bumptech.glide.Glide
import com.calvadex.blforum.custom.adapter.ZoomInViewPager
import com.calvadex.blforum.data.model.ForumImage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

@Suppress("UNCHECKED_CAST")
class ZoomInActivity: BaseActivity() {

    /**
     * The shown page: set by the start extra, by onNotifySwitchImageView and by selecting a page.
     */
    private var currentIndex = 0

    /**
     * Created on the first lookup and kept for the activity's lifetime, so each id goes through
     * findViewById at most once.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a view by id once and keeps it for later calls
    private fun findCachedView(id: Int): View {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            // The !! throws if the id is not in the current layout, so lookups must come after
            // setContentView.
            view = findViewById<View>(id)!!
            viewCache!![id] = view
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zoom_in)

        (findCachedView(R.id.ivClose) as ImageView).setOnClickListener(closeClickListener)

        // The cast throws if the extra is missing, while ExtraCurrentIndex falls back to 0.
        val list = intent.getSerializableExtra("ExtraImagesUrl") as ArrayList<ForumImage>
        currentIndex = intent.getIntExtra("ExtraCurrentIndex", 0)

        val viewList = ArrayList<View>()
        for (i in list.indices) {
            val imagePictureView = LayoutInflater.from(this).inflate(R.layout.layout_zoom_in_image, null)
            Glide.with(imagePictureView)
                .load(list[i].url)
                .placeholder(R.drawable.img_default_375_269)
                .into(imagePictureView.findViewById<View>(R.id.imagePicture) as ImageView)
            viewList.add(imagePictureView)

            // With a single image the loop stops before making dots, so dotGroup stays empty and
            // onPageSelected has nothing to recolor.
            if (list.size == 1) break

            val dotImageView = ImageView(this)
            dotImageView.setPadding(5, 0, 5, 0)
            // The dot for index 0 always starts blue. For another start index, the page listener
            // is added before currentItem is set, so it recolors the dots when the selection
            // moves.
            dotImageView.setImageDrawable(resources.getDrawable(if (i == 0) R.drawable.blue_dot else R.drawable.white_dot, null))
            (findCachedView(R.id.dotGroup) as LinearLayout).addView(dotImageView)
        }

        (findCachedView(R.id.viewPagerZoomPicture) as ZoomInViewPager).adapter = ImagePagerAdapter(viewList)
        (findCachedView(R.id.viewPagerZoomPicture) as ZoomInViewPager).addOnPageChangeListener(pageChangeListener)
        (findCachedView(R.id.viewPagerZoomPicture) as ZoomInViewPager).currentItem = currentIndex
    }

    private val closeClickListener = View.OnClickListener { finish() }

    private val pageChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Keeps currentIndex in step with swipes, so the next FlagEvent moves from the page on
            // screen. Dots are matched to pages by child index.
            currentIndex = position
            val dotGroup = findCachedView(R.id.dotGroup) as LinearLayout
            for (i in 0 until dotGroup.childCount) {
                (dotGroup.getChildAt(i) as ImageView).setImageDrawable(resources.getDrawable(if(i == position) R.drawable.blue_dot else R.drawable.white_dot, null))
            }
        }
    }

    // Moves to the next image when the flag is set, otherwise to the previous one
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifySwitchImageView(flagEvent: FlagEvent) {
        if (flagEvent.flag) {
            // With 4 pages, forward steps stop at index 3. If no adapter is set, the elvis
            // operator returns early.
            if (currentIndex >= ((findCachedView(R.id.viewPagerZoomPicture) as ZoomInViewPager).adapter?.count ?: return) - 1) return
            (findCachedView(R.id.viewPagerZoomPicture) as ZoomInViewPager).setCurrentItem(++currentIndex, true)
        } else {
            // Backward steps stop at index 0. The pre-decrement both updates currentIndex and
            // passes the new value.
            if (currentIndex <= 0) return
            (findCachedView(R.id.viewPagerZoomPicture) as ZoomInViewPager).setCurrentItem(--currentIndex, true)
        }
    }

    override fun onPause() {
        super.onPause()

        // Unregistering here means events posted while the activity is paused are not delivered to
        // it.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }
}
