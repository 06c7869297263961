// Stand-in for com.biao.pulltorefresh.PtrLayout (the pull-to-refresh library is served by no Maven
// registry). Written from the app's calls: inflated from XML with exactly one content child,
// setHeaderView, setOnPullDownRefreshListener and onRefreshComplete. A pull down while the child
// cannot scroll up moves the header in (telling its SwipeListener), a release past the header's
// height calls the refresh listener, and onRefreshComplete puts the header back.
package com.biao.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.view.swipe.SwipeCallback;
import app.view.swipe.SwipeListener;
import app.view.swipe.SwipeState;
import app.view.swipe.util.ScrollCompat;

public class PtrLayout extends ViewGroup {
    private final SwipeState header = new SwipeState();
    private final int touchSlop;
    private View content;
    private float downY;
    private float lastY;
    private boolean dragging;

    public PtrLayout(Context context) {
        this(context, null);
    }

    public PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException("PtrLayout must hold exactly one content child");
        }
        content = getChildAt(0);
    }

    public void setHeaderView(View view) {
        if (header.view != null) {
            removeView(header.view);
        }
        header.view = view;
        header.listener = view instanceof SwipeListener ? (SwipeListener) view : null;
        addView(view);
    }

    public void setOnPullDownRefreshListener(SwipeCallback callback) {
        header.callback = callback;
    }

    public void onRefreshComplete() {
        dragging = false;
        header.offset = 0;
        header.setMode(1);
        requestLayout();
        if (header.listener != null) {
            header.listener.onSwipeEnd();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header.hasView()) {
            header.view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.threshold = header.view.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = header.offset;
        if (content != null) {
            content.layout(0, offset, r - l, offset + b - t);
        }
        if (header.hasView()) {
            header.view.layout(0, offset - header.threshold, r - l, offset);
        }
    }

    private boolean canPull() {
        return content != null && header.isActive() && !ScrollCompat.canScrollVertically(content, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && ev.getY() - downY > touchSlop && canPull()) {
            startDrag(ev.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    startDrag(ev.getY());
                } else if (dragging) {
                    // Half the finger's way, as a resistance; never above the content's top.
                    float dy = (ev.getY() - lastY) / 2;
                    lastY = ev.getY();
                    header.offset = header.canMove((byte) 1, dy) ? (int) (header.offset + dy) : 0;
                    requestLayout();
                    if (header.listener != null) {
                        header.listener.onSwipeMove(header.offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        if (header.listener != null) {
            header.listener.onSwipeStart();
        }
    }

    private void release() {
        dragging = false;
        if (header.threshold > 0 && header.offset >= header.threshold) {
            // Held open at the header's height and locked until onRefreshComplete.
            header.offset = header.threshold;
            header.setMode(0);
            requestLayout();
            if (header.callback != null) {
                header.callback.onRefresh();
            }
        } else {
            onRefreshComplete();
        }
    }
}
