/*
 * Holds one shared FastOutSlowInInterpolator, created when the class loads, and an integer lerp
 * helper. Both are reached through the singleton INSTANCE, whose constructor is private.
 */
package app.forum.ui;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 动画插值器工具类
 */
public final class Interpolators {
    
    public static final Interpolators INSTANCE = new Interpolators();
    
    // 自定义插值器
    public static final Interpolator interpolator;
    
    private Interpolators() {}
    
    /**
     * 线性插值计算
     * 
     * @param start 起始值
     * @param end 结束值
     * @param progress 进度 (0-1)
     * @return 插值结果
     */
    public final int lerp(int start, int end, float progress) {
        // Progress is not clamped: start 10, end 20 and progress 0.25 give 10 + round(2.5) = 13,
        // while progress 1.5 gives 25.
        return start + Math.round(progress * (end - start));
    }
    
    /**
     * 获取自定义插值器
     */
    public final Interpolator getInterpolator() {
        return interpolator;
    }
    
    static {
        // 线性插值器
        new LinearInterpolator();
        interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        // 减速插值器
        new DecelerateInterpolator();
    }
}
