/*
 * ViewPager whose swiping follows the view's enabled flag. When it is disabled, both touch
 * interception and touch handling return false, so gestures go to child or parent views instead of
 * turning the page. setPagingEnabled only toggles that flag.
 */
package com.calvadex.blforum.custom.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自製的 ViewPager，添加設定是否禁止移動的支援。
 */
public final class ZoomInViewPager extends ViewPager {
    public ZoomInViewPager(Context context) {
        super(context);
    }

    public ZoomInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() ? super.onTouchEvent(event) : false;
    }

    public final void setPagingEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
