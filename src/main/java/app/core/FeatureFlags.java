package app.core;

/**
 * 应用功能开关管理类
 */
public final class FeatureFlags {
    // ========== 业务功能开关 ==========
    
    /**
     * 功能开关，当前为 false。
     */
    public static final Boolean enabled = false;
    
    /**
     * 与 enabled 取值相同
     */
    public static final Boolean defaultEnabled = enabled;
}
