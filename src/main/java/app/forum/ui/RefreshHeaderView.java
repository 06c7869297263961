/*
 * Pull-to-refresh header that inflates its own layout on construction and shows an animated
 * raccoon image decoded from an APNG asset. It is registered as a SwipeListener, and its swipe
 * callbacks and setIsPullDown leave the view as it was built.
 */
package app.forum.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.view.swipe.SwipeListener;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.calvadex.blforum.R;

public final class RefreshHeaderView extends FrameLayout implements SwipeListener {
    public final void setIsPullDown(boolean isPullDown) {
    }

    @Override
    public void onSwipeStart() {
    }

    @Override
    public void onSwipeMove(float offset) {
    }

    @Override
    public void onSwipeEnd() {
    }

    public RefreshHeaderView(@NonNull Context context) {
        super(context);
        // Passing this as root attaches the layout inside this FrameLayout, and the returned view
        // is this same FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, this);
        
        // 获取视图引用
        TextView textView = view.findViewById(R.id.tvRefresh);
        ImageView imageView = view.findViewById(R.id.ivRaccoon);
        
        // 设置动画浣熊图标
        Drawable animDrawable = new APNGDrawable(new AssetStreamLoader(getContext(), "raccoon_animated200.png"));
        // The null check lets a layout without ivRaccoon still build; the drawable is then never
        // shown.
        if (imageView != null) {
            imageView.setImageDrawable(animDrawable);
        }
    }
}
