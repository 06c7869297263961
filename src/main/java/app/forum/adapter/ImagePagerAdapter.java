/*
 * Pages through a list of views that the caller has already built. instantiateItem attaches the
 * view at a position and returns that same view as the page key, isViewFromObject matches the key
 * to its view, and destroyItem detaches it.
 */
package app.forum.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * 圖片輪播 Adapter
 */
public final class ImagePagerAdapter extends PagerAdapter {

    /**
     * The constructor keeps the caller's list itself, so later changes to that list must be
     * followed by a notify.
     */
    public final ArrayList<View> images;

    public ImagePagerAdapter(ArrayList<View> arrayList) {
        this.images = arrayList;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) this.images.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        viewGroup.addView((View) this.images.get(position));
        Object obj = this.images.get(position);
        return obj;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Works because instantiateItem returns the page view itself as the key.
        return Intrinsics.areEqual(obj, view);
    }

    @Override
    public int getCount() {
        return this.images.size();
    }
}
